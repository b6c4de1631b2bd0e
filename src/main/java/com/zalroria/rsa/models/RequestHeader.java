package com.zalroria.rsa.models;

import android.content.Context;

import com.zalroria.rsa.utils.DeviceUtils;

/**
 * Header of a gateway request. The constructors fill the fields that come from the device and
 * the stored profile; fields not set stay null (written as JSON null).
 */
public class RequestHeader extends RSAObject {

	private static final long serialVersionUID = 1L;

	/** Request type and service of the version check (two-argument constructor). */
	private static final String VERSION_REQUEST_TYPE = "APP_SVC";
	private static final String VERSION_REQUEST_SERVICE = "CheckVersion";

	private String RequestNumber;
	private String Vin;
	private String ApplicationKey;
	private String AuthToken;
	private String DeviceId;
	private String Locale;
	private String MobileDeviceID;
	private String RequestService;
	private String RequestTimeStamp;
	private String RequestType;

	private String Reserved1;
	private String Reserved2;
	private String DevicePlatform;
	private String VersionId;
	private String Password;
	private String ProgramCode;
	private String Source;
	private String Token;
	private String RegistrationID;

	public RequestHeader(Context ctxt, String requestType, String applicationKey) {
		super();
		ProfileInfoProvider profileProvider = ProfileInfoProvider.getProfileInfoInstance(ctxt);

		this.RequestType = requestType;
		this.ApplicationKey = applicationKey;
		this.DevicePlatform = "Android";
		String deviceId = DeviceUtils.getDeviceId(ctxt);
		this.MobileDeviceID = deviceId != null ? deviceId : "0000000000000";
		this.AuthToken = "";
		this.RegistrationID = profileProvider.getRegistrationId();
		Vehicle vehicle = profileProvider.getVehicle();
		this.Vin = vehicle != null ? vehicle.getVin() : "";
		this.VersionId = "1.0";
	}

	/**
	 * The version check header: RequestType "APP_SVC", RequestService "CheckVersion".
	 */
	public RequestHeader(Context ctxt, String applicationKey) {
		this(ctxt, VERSION_REQUEST_TYPE, applicationKey);
		this.RequestService = VERSION_REQUEST_SERVICE;
	}
}
