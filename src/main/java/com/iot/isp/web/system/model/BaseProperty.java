/*
 * Plain bean grouping four reply strings, for communication, temperature, power and signal. Each
 * starts null, and the accessors store and return values without conversion, so any parsing falls
 * to callers.
 */
package com.iot.isp.web.system.model;

public class BaseProperty {
	private String communication_reply;
	private String temperature_reply;
	private String power_reply;
	private String signal_reply;
	public String getCommunication_reply() {
		return communication_reply;
	}
	public void setCommunication_reply(String communication_reply) {
		this.communication_reply = communication_reply;
	}
	public String getTemperature_reply() {
		return temperature_reply;
	}
	public void setTemperature_reply(String temperature_reply) {
		this.temperature_reply = temperature_reply;
	}
	public String getPower_reply() {
		return power_reply;
	}
	public void setPower_reply(String power_reply) {
		this.power_reply = power_reply;
	}
	public String getSignal_reply() {
		return signal_reply;
	}
	public void setSignal_reply(String signal_reply) {
		this.signal_reply = signal_reply;
	}
}
