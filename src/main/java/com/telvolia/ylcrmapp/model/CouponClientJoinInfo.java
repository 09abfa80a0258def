/*
 * Holds one coupon join record: join and client IDs, client name, mobile, exchange code, exchange
 * state and its name, and several dates kept as text. Every date field defaults to the sentinel
 * "1900-01-01". The invite, exchange and usage-end getters cut their value to the first ten
 * characters and turn the sentinel into ten spaces, while getSendCodeDate returns its raw text.
 * Unlike the other models here, it does not implement Serializable.
 */
package com.telvolia.ylcrmapp.model;

public class CouponClientJoinInfo{
		private int JoinID = 0; 				
		private int ClientID = 0;		 
    	private String ClientName = "";
    	private String Mobile = "";
    	/**
    	 * The sentinel defaults give the trimming getters ten characters to cut, so a record whose
    	 * dates were never set reads back as blanks instead of throwing.
    	 */
    	private String InviteDate = "1900-01-01";        
		private String SendCodeDate = "1900-01-01";
    	private String ExchangeCode = "";       
    	private int ExchangeState = 0;           
    	private String ExchangeStateName = "";
		private String ExchangeDate = "1900-01-01";        
		private String UsageEndDate = "1900-01-01";	 
		public void setClientName(String value) {
			this.ClientName = value;
		}
		
    	public String getClientName() {
    		return this.ClientName ;
    	}


		public void setMobile(String value) {
			this.Mobile = value;
		}
		
    	public String getMobile() {
    		return this.Mobile ;
    	}

		public void setInviteDate(String value) {
			this.InviteDate = value;
		}
		
    	public String getInviteDate() {
    		// Uses only the first ten characters, so text shaped like "yyyy-MM-dd HH:mm:ss" keeps
    		// its "yyyy-MM-dd" part, and the sentinel becomes ten blanks so that columns keep
    		// their width. Text shorter than ten characters makes substring throw
    		// StringIndexOutOfBoundsException, and null throws NullPointerException.
    		return this.InviteDate.substring(0, 10).equals("1900-01-01")?"          ":this.InviteDate.substring(0, 10) ; 
    	}


		public void setSendCodeDate(String value) {
			this.SendCodeDate = value;
		}
		
    	public String getSendCodeDate() {
    		// Returned untrimmed, so an unset value shows the full sentinel text rather than
    		// blanks.
    		return this.SendCodeDate  ; 
    	}


		public void setExchangeCode(String value) {
			this.ExchangeCode = value;
		}
		
    	public String getExchangeCode() {
    		return this.ExchangeCode ;
    	}


		public void setExchangeState(int value) {
			this.ExchangeState = value;
		}
		
    	public int getExchangeState() {
    		return this.ExchangeState;
    	}


	 
		public void setExchangeStateName(String value) {
			this.ExchangeStateName = value;
		}
		
    	public String getExchangeStateName() {
    		return this.ExchangeStateName;
    	}

		public void setExchangeDate(String value) {
			this.ExchangeDate = value;
		}
		
    	public String getExchangeDate() {
    		// Same trimming, sentinel and short-input rules as getInviteDate.
    		return this.ExchangeDate.substring(0, 10).equals("1900-01-01")?"          ":this.ExchangeDate.substring(0, 10) ; 
    	}
    	
    	
    	public void setUsageEndDate(String value){
    		UsageEndDate = value;
    	}
    	
    	public String getUsageEndDate(){
    		// Same rules again: first ten characters, ten spaces for the sentinel, and an
    		// exception for text shorter than ten characters or null.
    		return this.UsageEndDate.substring(0, 10).equals("1900-01-01")?"          ":this.UsageEndDate.substring(0, 10) ; 
    	}
   

		public void setJoinID(int value) {
			this.JoinID = value;
		}
		
    	public int getJoinID() {
    		return this.JoinID;
    	}
    	
    	public void setClientID(int value){
    		this.ClientID = value;
    	}

    	public int getClientID(){
    		return this.ClientID;
    	}
		

		
    	 
	}
