/*
 * Holds weather data for one named place over four days as a serializable bean. It stores a name,
 * a creation date, and for each day a day name plus separate day and night wea, tem, win and image
 * strings. Every string field starts at DEFAULT_STRING_VALUE, so the text getters return that
 * value rather than null until a setter stores something else. The eight image getters do not
 * return the stored field directly; each one routes it through resolveImage, which turns an empty
 * or null name into null. Callers can therefore test image getters against null, but must not
 * expect the text getters to do the same.
 */
package com.iot.isp.web;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Date;

public class WeatherInfo implements Serializable {
	/**
	 * Fixed so that serialized instances stay readable by this class after compatible edits;
	 * changing it makes Java serialization reject objects written earlier.
	 */
	private static final long serialVersionUID = -3617363745955925658L;
	/**
	 * Shared initial value of every string field. It is public and used by each initializer, so
	 * changing it changes what all unset text getters return, and resolveImage maps it to null
	 * only while it is empty.
	 */
	public static final String DEFAULT_STRING_VALUE = "";
	/**
	 * The setters do no checking, so a null passed to setName is stored and returned as null.
	 */
	private String name = DEFAULT_STRING_VALUE;
	/**
	 * Each day uses nine fields, a day name followed by a daytime and a nighttime set of wea, tem,
	 * win and image; day2 to day4 repeat this layout.
	 */
	private String day1_name = DEFAULT_STRING_VALUE;
	private String day1_day_wea = DEFAULT_STRING_VALUE;
	private String day1_day_tem = DEFAULT_STRING_VALUE;
	private String day1_day_win = DEFAULT_STRING_VALUE;
	private String day1_day_image = DEFAULT_STRING_VALUE;
	private String day1_night_wea = DEFAULT_STRING_VALUE;
	private String day1_night_tem = DEFAULT_STRING_VALUE;
	private String day1_night_win = DEFAULT_STRING_VALUE;
	private String day1_night_image = DEFAULT_STRING_VALUE;

	private String day2_name = DEFAULT_STRING_VALUE;
	private String day2_day_wea = DEFAULT_STRING_VALUE;
	private String day2_day_tem = DEFAULT_STRING_VALUE;
	private String day2_day_win = DEFAULT_STRING_VALUE;
	private String day2_day_image = DEFAULT_STRING_VALUE;
	private String day2_night_wea = DEFAULT_STRING_VALUE;
	private String day2_night_tem = DEFAULT_STRING_VALUE;
	private String day2_night_win = DEFAULT_STRING_VALUE;
	private String day2_night_image = DEFAULT_STRING_VALUE;

	private String day3_name = DEFAULT_STRING_VALUE;
	private String day3_day_wea = DEFAULT_STRING_VALUE;
	private String day3_day_tem = DEFAULT_STRING_VALUE;
	private String day3_day_win = DEFAULT_STRING_VALUE;
	private String day3_day_image = DEFAULT_STRING_VALUE;
	private String day3_night_wea = DEFAULT_STRING_VALUE;
	private String day3_night_tem = DEFAULT_STRING_VALUE;
	private String day3_night_win = DEFAULT_STRING_VALUE;
	private String day3_night_image = DEFAULT_STRING_VALUE;
	
	/**
	 * Has no initializer, so unlike the string fields it stays null until setCreateDate is called.
	 */
	private Date createDate;
	
	/**
	 * Declared after createDate but built exactly like days one to three.
	 */
	private String day4_name = DEFAULT_STRING_VALUE;
	private String day4_day_wea = DEFAULT_STRING_VALUE;
	private String day4_day_tem = DEFAULT_STRING_VALUE;
	private String day4_day_win = DEFAULT_STRING_VALUE;
	private String day4_day_image = DEFAULT_STRING_VALUE;
	private String day4_night_wea = DEFAULT_STRING_VALUE;
	private String day4_night_tem = DEFAULT_STRING_VALUE;
	private String day4_night_win = DEFAULT_STRING_VALUE;
	private String day4_night_image = DEFAULT_STRING_VALUE;
	
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDay1_name() {
		return day1_name;
	}

	public void setDay1_name(String day1_name) {
		this.day1_name = day1_name;
	}

	public String getDay1_day_wea() {
		return day1_day_wea;
	}

	public void setDay1_day_wea(String day1_day_wea) {
		this.day1_day_wea = day1_day_wea;
	}

	public String getDay1_day_tem() {
		return day1_day_tem;
	}

	public void setDay1_day_tem(String day1_day_tem) {
		this.day1_day_tem = day1_day_tem;
	}

	public String getDay1_day_win() {
		return day1_day_win;
	}

	public void setDay1_day_win(String day1_day_win) {
		this.day1_day_win = day1_day_win;
	}

	/**
	 * Returns the resolved name, not the raw field: with day1_day_image empty this returns null,
	 * while a name such as sunny comes back unchanged.
	 */
	public String getDay1_day_image() {
		return resolveImage(day1_day_image);
	}

	/**
	 * Stores the value as given, so the empty-to-null mapping runs on every read rather than once
	 * on write; setting and then getting an empty image does not round-trip.
	 */
	public void setDay1_day_image(String day1_day_image) {
		this.day1_day_image = day1_day_image;
	}

	public String getDay1_night_wea() {
		return day1_night_wea;
	}

	public void setDay1_night_wea(String day1_night_wea) {
		this.day1_night_wea = day1_night_wea;
	}

	public String getDay1_night_tem() {
		return day1_night_tem;
	}

	public void setDay1_night_tem(String day1_night_tem) {
		this.day1_night_tem = day1_night_tem;
	}

	public String getDay1_night_win() {
		return day1_night_win;
	}

	public void setDay1_night_win(String day1_night_win) {
		this.day1_night_win = day1_night_win;
	}

	public String getDay1_night_image() {
		return resolveImage(day1_night_image);
	}

	public void setDay1_night_image(String day1_night_image) {
		this.day1_night_image = day1_night_image;
	}

	public String getDay2_name() {
		return day2_name;
	}

	public void setDay2_name(String day2_name) {
		this.day2_name = day2_name;
	}

	public String getDay2_day_wea() {
		return day2_day_wea;
	}

	public void setDay2_day_wea(String day2_day_wea) {
		this.day2_day_wea = day2_day_wea;
	}

	public String getDay2_day_tem() {
		return day2_day_tem;
	}

	public void setDay2_day_tem(String day2_day_tem) {
		this.day2_day_tem = day2_day_tem;
	}

	public String getDay2_day_win() {
		return day2_day_win;
	}

	public void setDay2_day_win(String day2_day_win) {
		this.day2_day_win = day2_day_win;
	}

	/**
	 * Same mapping as the day-one image getters; a null stored by the setter also reads back as
	 * null.
	 */
	public String getDay2_day_image() {
		return resolveImage(day2_day_image);
	}

	public void setDay2_day_image(String day2_day_image) {
		this.day2_day_image = day2_day_image;
	}

	public String getDay2_night_wea() {
		return day2_night_wea;
	}

	public void setDay2_night_wea(String day2_night_wea) {
		this.day2_night_wea = day2_night_wea;
	}

	public String getDay2_night_tem() {
		return day2_night_tem;
	}

	public void setDay2_night_tem(String day2_night_tem) {
		this.day2_night_tem = day2_night_tem;
	}

	public String getDay2_night_win() {
		return day2_night_win;
	}

	public void setDay2_night_win(String day2_night_win) {
		this.day2_night_win = day2_night_win;
	}

	public String getDay2_night_image() {
		return resolveImage(day2_night_image);
	}

	public void setDay2_night_image(String day2_night_image) {
		this.day2_night_image = day2_night_image;
	}

	public String getDay3_name() {
		return day3_name;
	}

	public void setDay3_name(String day3_name) {
		this.day3_name = day3_name;
	}

	public String getDay3_day_wea() {
		return day3_day_wea;
	}

	public void setDay3_day_wea(String day3_day_wea) {
		this.day3_day_wea = day3_day_wea;
	}

	public String getDay3_day_tem() {
		return day3_day_tem;
	}

	public void setDay3_day_tem(String day3_day_tem) {
		this.day3_day_tem = day3_day_tem;
	}

	public String getDay3_day_win() {
		return day3_day_win;
	}

	public void setDay3_day_win(String day3_day_win) {
		this.day3_day_win = day3_day_win;
	}

	public String getDay3_day_image() {
		return resolveImage(day3_day_image);
	}

	public void setDay3_day_image(String day3_day_image) {
		this.day3_day_image = day3_day_image;
	}

	public String getDay3_night_wea() {
		return day3_night_wea;
	}

	public void setDay3_night_wea(String day3_night_wea) {
		this.day3_night_wea = day3_night_wea;
	}

	public String getDay3_night_tem() {
		return day3_night_tem;
	}

	public void setDay3_night_tem(String day3_night_tem) {
		this.day3_night_tem = day3_night_tem;
	}

	public String getDay3_night_win() {
		return day3_night_win;
	}

	public void setDay3_night_win(String day3_night_win) {
		this.day3_night_win = day3_night_win;
	}

	public String getDay3_night_image() {
		return resolveImage(day3_night_image);
	}

	public void setDay3_night_image(String day3_night_image) {
		this.day3_night_image = day3_night_image;
	}

	/**
	 * @return the createDate
	 */
	public Date getCreateDate() {
		// Returns the stored Date reference itself, so a caller that mutates it changes this
		// object's date too.
		return createDate;
	}

	/**
	 * @param createDate the createDate to set
	 */
	public void setCreateDate(Date createDate) {
		// Keeps the caller's Date reference rather than a copy, so later changes to that Date show
		// up here.
		this.createDate = createDate;
	}

	/**
	 * @return the day4_name
	 */
	public String getDay4_name() {
		return day4_name;
	}

	/**
	 * @param day4_name the day4_name to set
	 */
	public void setDay4_name(String day4_name) {
		this.day4_name = day4_name;
	}

	/**
	 * @return the day4_day_wea
	 */
	public String getDay4_day_wea() {
		return day4_day_wea;
	}

	/**
	 * @param day4_day_wea the day4_day_wea to set
	 */
	public void setDay4_day_wea(String day4_day_wea) {
		this.day4_day_wea = day4_day_wea;
	}

	/**
	 * @return the day4_day_tem
	 */
	public String getDay4_day_tem() {
		return day4_day_tem;
	}

	/**
	 * @param day4_day_tem the day4_day_tem to set
	 */
	public void setDay4_day_tem(String day4_day_tem) {
		this.day4_day_tem = day4_day_tem;
	}

	/**
	 * @return the day4_day_win
	 */
	public String getDay4_day_win() {
		return day4_day_win;
	}

	/**
	 * @param day4_day_win the day4_day_win to set
	 */
	public void setDay4_day_win(String day4_day_win) {
		this.day4_day_win = day4_day_win;
	}

	/**
	 * @return the day4_day_image
	 */
	public String getDay4_day_image() {
		// Like the other image getters, this yields null for an empty day4_day_image.
		return resolveImage(day4_day_image);
	}

	/**
	 * @param day4_day_image the day4_day_image to set
	 */
	public void setDay4_day_image(String day4_day_image) {
		this.day4_day_image = day4_day_image;
	}

	/**
	 * @return the day4_night_wea
	 */
	public String getDay4_night_wea() {
		return day4_night_wea;
	}

	/**
	 * @param day4_night_wea the day4_night_wea to set
	 */
	public void setDay4_night_wea(String day4_night_wea) {
		this.day4_night_wea = day4_night_wea;
	}

	/**
	 * @return the day4_night_tem
	 */
	public String getDay4_night_tem() {
		return day4_night_tem;
	}

	/**
	 * @param day4_night_tem the day4_night_tem to set
	 */
	public void setDay4_night_tem(String day4_night_tem) {
		this.day4_night_tem = day4_night_tem;
	}

	/**
	 * @return the day4_night_win
	 */
	public String getDay4_night_win() {
		return day4_night_win;
	}

	/**
	 * @param day4_night_win the day4_night_win to set
	 */
	public void setDay4_night_win(String day4_night_win) {
		this.day4_night_win = day4_night_win;
	}

	/**
	 * @return the day4_night_image
	 */
	public String getDay4_night_image() {
		// Last of the eight image getters; all of them share resolveImage, so changing that method
		// changes every one.
		return resolveImage(day4_night_image);
	}

	/**
	 * @param day4_night_image the day4_night_image to set
	 */
	public void setDay4_night_image(String day4_night_image) {
		this.day4_night_image = day4_night_image;
	}
	
	/**
	 * Because this method is protected and non-final, a subclass can override it to change how all
	 * eight image getters map stored names.
	 */
	protected String resolveImage(String imageName){
		// TextUtils.isEmpty is true for both null and zero-length text, so either case gives null;
		// a name made only of spaces has a length above zero and passes through.
		if (TextUtils.isEmpty(imageName))
			return null;
		// A non-empty name is returned untouched, with no trimming or path building.
		return imageName;
	}

}
