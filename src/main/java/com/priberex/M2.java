/*
 * Sends a fixed invitation text message to a given number on a background thread, and separately
 * asks the midlet's platform to open a URL.
 */
package com.priberex;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class M2 implements Runnable{
	private Thread thread;
	public String number;
	public void sendSMS(String to, Midlet midlet){
		number = to;
		// run does the blocking connection and send on this thread, so sendSMS returns at once.
		thread = new Thread(this);
		thread.start();
	}
	
	public void openWapBrowser(Midlet midlet, String browserUrl){
		try{
			System.out.println("Open wap browser");
			// The platform handles the URL; any exception it throws is ignored.
			midlet.platformRequest(browserUrl);
		}catch(Exception e){
			
		}
	}

	public void run() {
		try {
			
	         number = "sms://" + number;
	         System.out.println("number = " + number);
	         MessageConnection conn = (MessageConnection)Connector.open(number);
	         TextMessage mess = (TextMessage)conn.newMessage(MessageConnection.TEXT_MESSAGE, number);
	         String text = "Hi, you have been invited by "+Record.getInstance().getUsername()+" to join playhub.example, where you can get free mobile games and play free games online. Go to www.playhub.example to play!";
	         System.out.println("text = " + text);
	         mess.setPayloadText(text);
	         conn.send(mess);
	         conn.close();
		}catch(Exception e){
			
		}
		         
	}

	      
}
