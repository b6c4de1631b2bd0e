package com.zalroria.rsa.models;

/**
 * A profile vehicle, with the fields of the VIN decode reply.
 */
public class Vehicle extends RSAObject {

	private static final long serialVersionUID = 1L;

	private String Vin;
	private String NickName = "";
	private String Make;
	private String Model;
	private Integer Year;
	private String Color;
	private String DriveLine;
	private String DeviceID;

	public Vehicle() {
		super();
	}

	public String getVin() {
		return Vin;
	}

	public void setVin(String vin) {
		Vin = vin;
	}

	/**
	 * Never null ("" when none).
	 */
	public String getNickName() {
		return NickName == null ? "" : NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getMake() {
		return Make;
	}

	public void setMake(String make) {
		Make = make;
	}

	public String getModel() {
		return Model;
	}

	public void setModel(String model) {
		Model = model;
	}

	/**
	 * An object, so an unknown year shows as nothing rather than 0.
	 */
	public Integer getYear() {
		return Year;
	}

	public void setYear(int year) {
		Year = Integer.valueOf(year);
	}

	public String getColor() {
		return Color;
	}

	public void setColor(String color) {
		Color = color;
	}

	public String getDriveLine() {
		return DriveLine;
	}

	public void setDriveLine(String driveLine) {
		DriveLine = driveLine;
	}

	public void setDeviceID(String deviceID) {
		DeviceID = deviceID;
	}
}
