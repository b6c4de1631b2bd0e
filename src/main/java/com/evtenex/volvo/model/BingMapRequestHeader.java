package com.evtenex.volvo.model;

import android.content.Context;

import com.zalroria.rsa.models.ProfileInfoProvider;
import com.zalroria.rsa.models.Vehicle;
import com.zalroria.rsa.utils.DeviceUtils;

public class BingMapRequestHeader extends BingMapObject {
		private static final long serialVersionUID = 1L;
		private String RequestType;

		private String ApplicationKey;

		private String DevicePlatform;

		private String MobileDeviceID;

		private String Vin;
		
		private String AuthToken;

		private String DeviceId;

		private String Locale;
		
		private String RegistrationID;

		private String Reserved1;

		private String Reserved2;

		private String VersionId;

		private String RequestTimeStamp;
		
		private String RequestNumber;
		private String RequestService;
		private String Token;
		private String Password;
		private String ProgramCode;
		private String Source;
		
		/**
		 * Fills the header from the profile. DevicePlatform is "Android" and VersionId is "1.0".
		 * AuthToken is empty rather than null. Vin is empty when the profile has no vehicle.
		 * DeviceId, Locale, RequestNumber, RequestService, RequestTimeStamp and the reserved
		 * fields stay null unless set later.
		 */
		public BingMapRequestHeader(Context context, String requestType,
				String applicationKey) {

			ProfileInfoProvider profileInfoProvider = 
					ProfileInfoProvider.getProfileInfoInstance(context);

			this.RequestType = requestType;
			this.ApplicationKey = applicationKey;

			this.DevicePlatform = "Android";

			String deviceId = DeviceUtils.getDeviceId(context);
			// The fallback keeps MobileDeviceID non-null when no device id is available.
			if (deviceId == null){
				deviceId = "0000000000000";
			}

			this.MobileDeviceID = deviceId;
			this.setAuthToken("");

			RegistrationID = profileInfoProvider.getRegistrationId();
			
			Vehicle vehicle = profileInfoProvider.getVehicle();
			if (vehicle!=null){
				this.Vin = profileInfoProvider.getVehicle().getVin();
			}else{
				this.Vin = "";
			}
			
			this.VersionId = "1.0";
		
			// Each of these assigns a field to itself. MobileDeviceID keeps the value set above.
			// Password, ProgramCode, Source and Token are still null after construction and are
			// only filled through their setters.
			this.MobileDeviceID = this.getMobileDeviceID();
			this.Password = this.getPassword();
			this.ProgramCode = this.getProgramCode();
			this.Source = this.getSource();
			this.Token = this.getToken();
			
		}

		/**
		 * @return the mApplicationKey
		 */
		public String getApplicationKey() {
			return ApplicationKey;
		}

		/**
		 * @param mApplicationKey
		 *            the mApplicationKey to set
		 */
		public void setApplicationKey(String mApplicationKey) {
			this.ApplicationKey = mApplicationKey;
		}

		/**
		 * @return the mAuthToken
		 */
		public String getAuthToken() {
			return AuthToken;
		}

		/**
		 * @param mAuthToken
		 *            the mAuthToken to set
		 */
		public void setAuthToken(String mAuthToken) {
			this.AuthToken = mAuthToken;
		}

		/**
		 * @return the mDeviceId
		 */
		public String getDeviceId() {
			return DeviceId;
		}

		/**
		 * @param mDeviceId
		 *            the mDeviceId to set
		 */
		public void setDeviceId(String mDeviceId) {
			this.DeviceId = mDeviceId;
		}

		/**
		 * @return the mDevicePlatform
		 */
		public String getDevicePlatform() {
			return DevicePlatform;
		}

		/**
		 * @param mDevicePlatform
		 *            the mDevicePlatform to set
		 */
		public void setDevicePlatform(String mDevicePlatform) {
			this.DevicePlatform = mDevicePlatform;
		}

		/**
		 * @return the mLocale
		 */
		public String getLocale() {
			return Locale;
		}

		/**
		 * @param mLocale
		 *            the mLocale to set
		 */
		public void setLocale(String mLocale) {
			this.Locale = mLocale;
		}

		/**
		 * @return the mMobileDeviceID
		 */
		public String getMobileDeviceID() {
			return MobileDeviceID;
		}

		/**
		 * @param mMobileDeviceID
		 *            the mMobileDeviceID to set
		 */
		public void setMobileDeviceID(String mMobileDeviceID) {
			this.MobileDeviceID = mMobileDeviceID;
		}

		public String getPassword(){
			return Password;
		}
		
		public void setPassword(String password){
			this.Password = password;
		}
		
		public String getProgramCode(){
			return ProgramCode;
		}
		
		public void setProgramCode (String code){
			this.ProgramCode = code;
		}
		
		
		/**
		 * @return the mRegistrationID
		 */
		public String getRegistrationID() {
			return RegistrationID;
		}

		/**
		 * @param mRegistrationID
		 *            the mRegistrationID to set
		 */
		public void setRegistrationID(String mRegistrationID) {
			this.RegistrationID = mRegistrationID;
		}

		
		/**
		 * @return the mRequestNumber
		 */
		public String getRequestNumber() {
			return RequestNumber;
		}

		/**
		 * @param mRequestNumber the mRequestNumber to set
		 */
		public void setRequestNumber(String mRequestNumber) {
			this.RequestNumber = mRequestNumber;
		}
		
		/**
		 * @return the mRequestService
		 */
		public String getRequestService() {
			return RequestService;
		}

		/**
		 * @param mRequestService the mRequestService to set
		 */
		public void setRequestService(String mRequestService) {
			this.RequestService = mRequestService;
		}
				
	
		
		/**
		 * @return the mRequestTimeStamp
		 */
		public String getRequestTimeStamp() {
			return RequestTimeStamp;
		}

		/**
		 * @param mRequestTimeStamp
		 *            the mRequestTimeStamp to set
		 */
		public void setRequestTimeStamp(String mRequestTimeStamp) {
			this.RequestTimeStamp = mRequestTimeStamp;
		}

		/**
		 * @return the mRequestType
		 */
		public String getRequestType() {
			return RequestType;
		}

		/**
		 * @param mRequestType
		 *            the mRequestType to set
		 */
		public void setRequestType(String mRequestType) {
			this.RequestType = mRequestType;
		}

		/**
		 * @return the mReserved1
		 */
		public String getReserved1() {
			return Reserved1;
		}

		/**
		 * @param mReserved1
		 *            the mReserved1 to set
		 */
		public void setReserved1(String mReserved1) {
			this.Reserved1 = mReserved1;
		}

		/**
		 * @return the mReserved2
		 */
		public String getReserved2() {
			return Reserved2;
		}

		/**
		 * @param mReserved2
		 *            the mReserved2 to set
		 */
		public void setReserved2(String mReserved2) {
			this.Reserved2 = mReserved2;
		}

		/**
		 * @return the mSource
		 */
		public String getSource(){
			return Source;
		}
		
		/**
		 * @param mSource the mSource to set
		 */
		public void setSource(String mSource){
			this.Source = mSource;
		}
		/**
		 * @return the mToken
		 */
		public String getToken(){
			return Token;
		}
		
		/**
		 * @param mToken the mToken to set
		 */
		public void setToken(String mToken){
			this.Token = mToken;
		}
		
		/**
		 * @return the mVersionId
		 */
		public String getVersionId() {
			return VersionId;
		}

		/**
		 * @param mVersionId
		 *            the mVersionId to set
		 */
		public void setVersionId(String mVersionId) {
			this.VersionId = mVersionId;
		}

		
		/**
		 * @return the Vin
		 */
		public String getVin() {
			return Vin;
		}

		/**
		 * @param mVin the Vin to set
		 */
		public void setVin(String mVin) {
			this.Vin = mVin;
		}
		
		
		

}
