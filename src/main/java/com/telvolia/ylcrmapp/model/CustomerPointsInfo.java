/*
 * Holds a customer's point figures (TotalAddUpPoints, TotalExchangePoints, BalancePoints,
 * WillExpirePoints and ThisMonthPoints) plus LastAddUpDate, as a serializable bean. Four of the
 * figures are stored as doubles but returned as display text by one shared rule: a whole value
 * prints with no decimals, and any other value is rounded to one decimal place. ThisMonthPoints
 * comes back as the raw double, and the date getter trims to ten characters and shows the sentinel
 * as empty.
 */
package com.telvolia.ylcrmapp.model;

import java.io.Serializable;
import java.text.DecimalFormat;

public class CustomerPointsInfo implements Serializable {
	 public int CustomerID = 0;
     private double TotalAddUpPoints = 0;
     private double TotalExchangePoints = 0;
     private double BalancePoints = 0;
     private double WillExpirePoints = 0;
     private double ThisMonthPoints = 0;
     private String LastAddUpDate = "";
 	 	public int getCustomerID() {
 			return CustomerID;
 		}
 		public void setCustomerID(int customerID) {
 			CustomerID = customerID;
 		}
 		public String getTotalAddUpPoints() {
 			String s;
 			// intValue truncates toward zero, and equality holds only when there is no fraction,
 			// so 12.0 gives "12". Otherwise DecimalFormat "#.0" rounds half-even to one place, and
 			// parsing that back sets the text: 12.34 gives "12.3", 0.5 passes through ".5" to
 			// "0.5", and 12.96 gives "13.0", not "13". Values beyond int range are clamped by
 			// intValue, fail the test and take this branch, so 3e9 gives "3.0E9".
 			int score = Double.valueOf(TotalAddUpPoints).intValue();
 			if(score == TotalAddUpPoints)
 			{
 				s = ""+score;
 			}
 			else
 			{
 				String t = new DecimalFormat("#.0").format(TotalAddUpPoints);
 				double result = Double.parseDouble(t);
 				s = ""+result;
 			}
 			return s;
 		}
 		public void setTotalAddUpPoints(double totalAddUpPoints) {
 			TotalAddUpPoints = totalAddUpPoints;
 		}
 		public  String  getTotalExchangePoints() {
 			String s;
 			// The same block as getTotalAddUpPoints, repeated in all four formatting getters, so a
 			// change to the display rule has to be made in each one.
 			int score = Double.valueOf(TotalExchangePoints).intValue();
 			if(score == TotalExchangePoints)
 			{
 				s = ""+score;
 			}
 			else
 			{
 				String t = new DecimalFormat("#.0").format(TotalExchangePoints);
 				double result = Double.parseDouble(t);
 				s = ""+result;
 			}
 			return s;
 		}
 		public void setTotalExchangePoints(double totalExchangePoints) {
 			TotalExchangePoints = totalExchangePoints;
 		}
 		public  String  getBalancePoints() {
 			String s;
 			int score = Double.valueOf(BalancePoints).intValue();
 			if(score == BalancePoints)
 			{
 				s = ""+score;
 			}
 			else
 			{
 				String t = new DecimalFormat("#.0").format(BalancePoints);
 				double result = Double.parseDouble(t);
 				s = ""+result;
 			}
 			return s;
 		}
 		public void setBalancePoints(double balancePoints) {
 			BalancePoints = balancePoints;
 		}
 		public  String  getWillExpirePoints() {
 			String s;
 			int score = Double.valueOf(WillExpirePoints).intValue();
 			if(score == WillExpirePoints)
 			{
 				s = ""+score;
 			}
 			else
 			{
 				String t = new DecimalFormat("#.0").format(WillExpirePoints);
 				double result = Double.parseDouble(t);
 				s = ""+result;
 			}
 			return s;
 		}
 		public void setWillExpirePoints(double willExpirePoints) {
 			WillExpirePoints = willExpirePoints;
 		}
 		/**
 		 * Unlike the four totals above, this value is returned as the raw double with no
 		 * formatting.
 		 */
 		public double getThisMonthPoints() {
 			return ThisMonthPoints;
 		}
 		public void setThisMonthPoints(double thisMonthPoints) {
 			ThisMonthPoints = thisMonthPoints;
 		}

 		public String getLastAddUpDate() {
 			// The "" default gives "" without calling substring, and any other text shorter than
 			// ten characters does the same; null passed to the setter makes length() throw
 			// NullPointerException.
 			if(LastAddUpDate.length()>=10)
 			{
 				String date = LastAddUpDate.substring(0,10);
 				return "1900-01-01".equals(date)?"":date;
 			}
 			return "";
 			
 		}
 		public void setLastAddUpDate(String lastAddUpDate) {
 			LastAddUpDate = lastAddUpDate;
 		}
}
