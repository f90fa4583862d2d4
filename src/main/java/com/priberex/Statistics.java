/*
 * Keeps a per-game launch counter and a running play-time total in the Record store, each under a
 * store name made of a prefix and the "Game-Id" property. Every read opens the store, takes the
 * first record and closes it. Every write opens the store, destroys its records, writes one string
 * and closes it, so each store holds a single value. handleTime treats the time field as a start
 * timestamp and replaces it with the new total.
 */
package com.priberex;

public class Statistics {
	
        private static Statistics instance;
	public Record record;
	public short gameStartCounter;
	public long time;
	public short count;
	
        /**
         * Creates the shared instance on first call; the constructor is public, so other instances
         * can still be built directly.
         */
        public static Statistics getInstance() {
            if ( instance == null ) { instance = new Statistics(); }

            return instance;
        }

	public Statistics() {
		
		record = Record.getInstance();
		gameStartCounter = 0;
		count = 0;
		
	}
	
	public void handleCounter() {
		
		// Read, increment, write back: a stored 4 becomes 5.
		gameStartCounter = getCounter();
		gameStartCounter++;
		setCounter( gameStartCounter );
		
	}
	
	public void handleTime() {
		
		// Elapsed milliseconds since the start value held in time; e.g. start 1000 and now 61000
		// give 60000, and with 30000 already stored the saved total is 90000.
		time = System.currentTimeMillis() - time;
                time += getTime();
		System.out.println( "time: " + time );
		setTime( time + "" );
		
	}
	
	public short getCounter() {
		
		record.openStore( "save_cs" + record.getProperty( "Game-Id" ) );
		String[] records = record.getRecords();
		// When the first record is null, count keeps its previous value, which is 0 on a fresh
		// instance.
		if ( records[ 0 ] != null ) { count = Short.parseShort( records[ 0 ] ); }
		
		record.closeStore();
		return count;
		
	}
	
	public void setCounter( short count ) {
		
		String countString = count + "";
		
		record.openStore( "save_cs" + record.getProperty( "Game-Id" ) );
		// Clearing first leaves exactly one record in the store, the one getCounter reads as
		// records[0].
		record.destroyRecords( "save_cs" + record.getProperty( "Game-Id" ) );
		record.writeRecord( countString );
		
		record.closeStore();
		
	}
	
	public void setTime( String time ) {
		
		record.openStore( "save_time" + record.getProperty( "Game-Id" ) );
		record.destroyRecords( "save_time" + record.getProperty( "Game-Id" ) );
		record.writeRecord( time );
		
		record.closeStore();
		
	}
	
	public long getTime() {
		
		record.openStore( "save_time" + record.getProperty( "Game-Id" ) );
		String[] records = record.getRecords();
		if ( records[ 0 ] != null ) {
            record.closeStore();
            return Long.parseLong( records[ 0 ] );
        }
		
		record.closeStore();
		return 0;
		
	}
	
	public void updateDuration() {
		
		record.openStore( "date" + record.getProperty( "Game-Id" ) );
		record.destroyRecords( "date" + record.getProperty( "Game-Id" ) );
		record.writeRecord( System.currentTimeMillis() + "" );
		
                record.closeStore();
	}
	
	
}
