#!/usr/bin/env bash
# Builds the game, starts the stand-in portal at the descriptor's Api-Url on this
# machine, and opens the game in MicroEmulator's phone window.
set -e
cd "$(dirname "$0")"
mvn -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
CP="target/classes:$(cat target/classpath.txt)"
PORT=$(sed -n 's/^Api-Url: http:\/\/127\.0\.0\.1:\([0-9]*\)\/.*/\1/p' game.jad)
java -cp "$CP" portal.Portal "$PORT" &
PORTAL=$!
trap 'kill $PORTAL' EXIT
java -Dmicroedition.profiles=MIDP-2.0 -Dwireless.messaging.sms.smsc=+4500000000 -cp "$CP" \
	org.microemu.app.Main --appclassloader system --propertiesjad game.jad com.priberex.Midlet
