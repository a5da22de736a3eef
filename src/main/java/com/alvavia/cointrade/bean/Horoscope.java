/*
 * Mutable holder for one reading. It keeps the person's inputs: sex, birth year, month, day and
 * hour, with surname and given name as separate strings. It also keeps five result strings: zodiac
 * animal, star sign, bazi and two lunar forms. No setter checks or computes anything, and each
 * stores its argument as given. Until set, the ints read 0 and the strings read null, so callers
 * must fill every result field themselves.
 */
package com.alvavia.cointrade.bean;

/**
 * 测算的资料及结果
 */
public class Horoscope {

	/**
	 * Stored as a plain number; its coding is decided by callers, not here.
	 */
	private int sex;
	private int year;
	private int month;
	private int day;
	private int hour;
	private String surname;
	private String givenName;
	private String zodiac;
	private String constellation;
	private String bazi;
	private String lunar;
	private String lunarDate;

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public String getSurname() {
		return surname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public String getGivenName() {
		return givenName;
	}

	public void setGivenName(String givenName) {
		this.givenName = givenName;
	}

	public String getZodiac() {
		return zodiac;
	}

	public void setZodiac(String zodiac) {
		this.zodiac = zodiac;
	}

	public String getConstellation() {
		return constellation;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public String getBazi() {
		return bazi;
	}

	public void setBazi(String bazi) {
		this.bazi = bazi;
	}

	public String getLunar() {
		return lunar;
	}

	public void setLunar(String lunar) {
		this.lunar = lunar;
	}

	public String getLunarDate() {
		return lunarDate;
	}

	public void setLunarDate(String lunarDate) {
		this.lunarDate = lunarDate;
	}
}
