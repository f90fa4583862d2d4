/*
 * Stand-in for the phone's radio: the "sms://" connection that MicroEmulator loads
 * for Connector.open. It delivers a text message by printing its number and text.
 */
package org.microemu.cldc.sms;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {

	public javax.microedition.io.Connection open(String name) {
		return this;
	}

	public Message newMessage(String type, final String address) {
		return new TextMessage() {
			private String text;

			public String getAddress() {
				return address;
			}

			public void setPayloadText(String text) {
				this.text = text;
			}

			public String getPayloadText() {
				return text;
			}
		};
	}

	public void send(Message message) {
		String number = message.getAddress().substring(message.getAddress().indexOf("://") + 3);
		System.out.println("SMS to " + number + ": " + ((TextMessage) message).getPayloadText());
	}

	public void close() {
	}
}
