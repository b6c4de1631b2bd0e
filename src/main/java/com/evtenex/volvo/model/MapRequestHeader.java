package com.evtenex.volvo.model;

import android.content.Context;

import com.zalroria.rsa.models.ProfileInfoProvider;
import com.zalroria.rsa.models.Vehicle;
import com.zalroria.rsa.utils.DeviceUtils;

/**
 * Header for service requests. The constructor fills the fields that come from the device and the
 * stored profile.
 */
public class MapRequestHeader extends MapObject {

	private static final long serialVersionUID = 1L;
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

	/**
	 * The request type is stored as given, and applicationKey becomes the ApplicationKey.
	 */
	public MapRequestHeader(Context ctxt, String requestType, String applicationKey) {
		super();

		ProfileInfoProvider profileProvider = ProfileInfoProvider.getProfileInfoInstance(ctxt);
		
		this.RequestType = requestType;
		this.ApplicationKey = applicationKey;
		this.DevicePlatform = "Android";
		String deviceId = DeviceUtils.getDeviceId(ctxt);
		// Falls back to thirteen zeros when no device id is available. TermsJSONProvider uses the
		// same fallback.
		this.MobileDeviceID = deviceId != null ? deviceId : "0000000000000";
		
		// AuthToken starts as an empty string rather than null.
		this.setAuthToken("");

		// Taken as-is from the stored profile. It may be null if the profile has none.
		this.RegistrationID = profileProvider.getRegistrationId();

		// If the profile has no vehicle, Vin becomes an empty string instead of null.
		Vehicle vehicle = profileProvider.getVehicle();
		if (vehicle != null)
			this.Vin = profileProvider.getVehicle().getVin();
		else
			this.Vin = "";
		// VersionId is fixed at "1.0". RequestNumber, RequestService, RequestTimeStamp, Locale,
		// DeviceId and the reserved fields stay null until their setters are called.
		VersionId = "1.0";
		
		this.MobileDeviceID = this.getMobileDeviceID();

		// Password, ProgramCode, Source and Token have not been set at this point, so each still
		// holds null after these lines.
		this.Password = this.getPassword();
		this.ProgramCode = this.getProgramCode();
		this.Source = this.getSource();
		this.Token = this.getToken();

	}

	/**
	 * @return the applicationKey
	 */
	public String getApplicationKey() {
		return ApplicationKey;
	}

	/**
	 * @param applicationKey
	 *            the applicationKey to set
	 */
	public void setApplicationKey(String applicationKey) {
		ApplicationKey = applicationKey;
	}

	/**
	 * @return the authToken
	 */
	public String getAuthToken() {
		return AuthToken;
	}

	/**
	 * @param authToken
	 *            the authToken to set
	 */
	public void setAuthToken(String authToken) {
		AuthToken = authToken;
	}

	/**
	 * @return the deviceId
	 */
	public String getDeviceId() {
		return DeviceId;
	}

	/**
	 * @param deviceId
	 *            the deviceId to set
	 */
	public void setDeviceId(String deviceId) {
		DeviceId = deviceId;
	}

	/**
	 * @return the devicePlatform
	 */
	public String getDevicePlatform() {
		return DevicePlatform;
	}

	/**
	 * @param devicePlatform
	 *            the devicePlatform to set
	 */
	public void setDevicePlatform(String devicePlatform) {
		DevicePlatform = devicePlatform;
	}

	/**
	 * @return the locale
	 */
	public String getLocale() {
		return Locale;
	}

	/**
	 * @param locale
	 *            the locale to set
	 */
	public void setLocale(String locale) {
		Locale = locale;
	}

	/**
	 * @return the mobileDeviceID
	 */
	public String getMobileDeviceID() {
		return MobileDeviceID;
	}

	/**
	 * @param mobileDeviceID
	 *            the mobileDeviceID to set
	 */
	public void setMobileDeviceID(String mobileDeviceID) {
		MobileDeviceID = mobileDeviceID;
	}

	/**
	 * @return the password
	 */
	public String getPassword() {
		return Password;
	}

	/**
	 * @param password
	 *            the password to set
	 */
	public void setPassword(String password) {
		Password = password;
	}

	/**
	 * @return the programCode
	 */
	public String getProgramCode() {
		return ProgramCode;
	}

	/**
	 * @param programCode
	 *            the programCode to set
	 */
	public void setProgramCode(String programCode) {
		ProgramCode = programCode;
	}

	/**
	 * @return the registrationID
	 */
	public String getRegistrationID() {
		return RegistrationID;
	}

	/**
	 * @param registrationID
	 *            the registrationID to set
	 */
	public void setRegistrationID(String registrationID) {
		RegistrationID = registrationID;
	}

	/**
	 * @return the requestNumber
	 */
	public String getRequestNumber() {
		return RequestNumber;
	}

	/**
	 * @param requestNumber
	 *            the requestNumber to set
	 */
	public void setRequestNumber(String requestNumber) {
		RequestNumber = requestNumber;
	}

	/**
	 * @return the requestService
	 */
	public String getRequestService() {
		return RequestService;
	}

	/**
	 * @param requestService
	 *            the requestService to set
	 */
	public void setRequestService(String requestService) {
		RequestService = requestService;
	}

	/**
	 * @return the requestTimeStamp
	 */
	public String getRequestTimeStamp() {
		return RequestTimeStamp;
	}

	/**
	 * @param requestTimeStamp
	 *            the requestTimeStamp to set
	 */
	public void setRequestTimeStamp(String requestTimeStamp) {
		RequestTimeStamp = requestTimeStamp;
	}

	/**
	 * @return the requestType
	 */
	public String getRequestType() {
		return RequestType;
	}

	/**
	 * @param requestType
	 *            the requestType to set
	 */
	public void setRequestType(String requestType) {
		RequestType = requestType;
	}

	/**
	 * @return the reserved1
	 */
	public String getReserved1() {
		return Reserved1;
	}

	/**
	 * @param reserved1
	 *            the reserved1 to set
	 */
	public void setReserved1(String reserved1) {
		Reserved1 = reserved1;
	}

	/**
	 * @return the reserved2
	 */
	public String getReserved2() {
		return Reserved2;
	}

	/**
	 * @param reserved2
	 *            the reserved2 to set
	 */
	public void setReserved2(String reserved2) {
		Reserved2 = reserved2;
	}

	/**
	 * @return the source
	 */
	public String getSource() {
		return Source;
	}

	/**
	 * @param source
	 *            the source to set
	 */
	public void setSource(String source) {
		Source = source;
	}

	/**
	 * @return the token
	 */
	public String getToken() {
		return Token;
	}

	/**
	 * @param token
	 *            the token to set
	 */
	public void setToken(String token) {
		Token = token;
	}

	/**
	 * @return the versionId
	 */
	public String getVersionId() {
		return VersionId;
	}

	/**
	 * @param versionId
	 *            the versionId to set
	 */
	public void setVersionId(String versionId) {
		VersionId = versionId;
	}

	/**
	 * @return the vin
	 */
	public String getVin() {
		return Vin;
	}

	/**
	 * @param vin
	 *            the vin to set
	 */
	public void setVin(String vin) {
		Vin = vin;
	}
}
