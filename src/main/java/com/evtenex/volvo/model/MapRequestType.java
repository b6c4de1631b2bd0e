/*
 * Defines integer codes that tag each kind of remote-vehicle and map request, plus HTTP outcome
 * codes, service error codes and two string service names. The codes are plain constants with no
 * behavior, and callers compare against them. Two constants that share a value therefore cannot be
 * told apart.
 */
package com.evtenex.volvo.model;

public class MapRequestType {

	/**
	 * RequestType is 0, below every request kind code, and http_response equals the HTTP success
	 * status 200.
	 */
	public static final int RequestType = 0;
	public static final int http_response = 200;
	public static final int http_error = -1;

	/**
	 * The seven remote commands, 1 to 7, are the base for their variants: history adds 40, cancel
	 * adds 50 and status adds 60. For example, RemoteDoorLock 6 maps to 46, 56 and 66.
	 */
	public static final int HornBlowRequestType = 1;
	public static final int HornBlowLightFlashRequestType = 2;
	public static final int LightFlashRequestType = 3;
	public static final int LocationRequestType = 4;
	public static final int RemoteDoorUnLockRequestType = 5;
	public static final int RemoteDoorLockRequestType = 6;
	public static final int RemoteStartRequestType = 7;
	public static final int CurfewEnableRequestType = 8;
	public static final int CurfewDisableRequestType = 9;
	public static final int CurfewListRequestType = 10;
	public static final int GeoFenceEnableRequestType = 11;
	public static final int GeoFenceDisableRequestType = 12;
	public static final int GeoFenceListRequestType = 13;
	public static final int SpeedEnableRequestType = 14;
	public static final int SpeedDisableRequestType = 15;
	public static final int SpeedListRequestType = 16;
	public static final int ValetEnableRequestType = 17;
	public static final int ValetDisableRequestType = 18;
	public static final int ValetListRequestType = 19;
	public static final int SendPOIToCarRequestType = 20;
	public static final int SendPOIToCarHistoryRequestType = 21;
	public static final int APPREGRequestType = 22;
	public static final int HMALoginRequestType = 23;
	public static final int LocateDealersRequestType = 24;
	public static final int GEOCodeRequestType = 25;
	public static final int ReverseGEOCodeRequestType = 26;
	public static final int SendMyLocationRequestType = 27;
	public static final int VDGetReportsRequestType = 28;
	public static final int RegistorType = 29;
	public static final int TermsAndConditionsRequestType = 30;
	public static final int LastStatusAggregatedType = 32;
	public static final int SearchPOIType = 33;
	public static final int CheckVersionType = 34;
	public static final int GetPackageFeaturesType = 35;

	/**
	 * These are declared out of numeric order: 59 comes before 58, 62 before 61 and 66 before 65.
	 * The values carry the meaning, not the order of declaration.
	 */
	public static final int GetCLSDLoopDataRequestType = 59;
	public static final int SaveRSADataRequestType = 58;
	public static final int HornBlowLightFlashStatusRequestType = 62;
	public static final int HornBlowStatusRequestType = 61;
	public static final int LightFlashStatusRequestType = 63;
	public static final int LocationStatusRequestType = 64;
	public static final int RemoteDoorLockStatusRequestType = 66;
	public static final int RemoteDoorUnLockStatusRequestType = 65;
	public static final int RemoteStartStatusRequestType = 67;
	
	// Cancel
	public static final int HornBlowCancelRequestType = 51;
	public static final int HornBlowLightFlashCancelRequestType = 52;
	public static final int LightFlashCancelRequestType = 53;
	public static final int LocationCancelRequestType = 54;
	public static final int RemoteDoorLockCancelRequestType = 56;
	public static final int RemoteDoorUnLockCancelRequestType = 55;
	public static final int RemoteStartCancelRequestType = 57;

	// HISTORY
	public static final int HornBlowHistoryRequestType = 41;
	public static final int HornBlowLightFlashHistoryRequestType = 42;
	public static final int LightFlashHistoryRequestType = 43;
	public static final int LocationHistoryRequestType = 44;
	public static final int RemoteDoorUnLockHistoryRequestType = 45;
	public static final int RemoteDoorLockHistoryRequestType = 46;
	public static final int RemoteStartHistoryRequestType = 47;

	// GEO-CODING
	public static final String LOCATE_DEALERS = "LOCATE_DEALERS";
	/**
	 * Unlike the integer codes around them, these two are string service names.
	 */
	public static final String GEOCD = "GEOCD";
	
	/**
	 * Service error codes run from 100 (PIN_ERROR) to 113. All lie above the highest request type
	 * code, 67, so the two ranges never overlap.
	 */
	public static final int VIN_NOT_PROVISIONED = 101;
	public static final int VIN_NOT_COVERED = 102;
	public static final int PIN_NOT_PROVISIONED = 103;
	public static final int SMART_KEY_DISABLED = 104;
	public static final int STOLEN_VEHICLE_ALERT_ACTIVATED = 105;
	public static final int UNKNOWN_REQUEST = 106;
	public static final int CWI_FAILURE = 107;
	public static final int CATALOG_MISSING = 108;
	public static final int SERVICE_REQUEST_ID_MISSING = 109;
	public static final int UNIMPLEMENTED_OPERATION = 110;
	public static final int SERVICE_ALREADY_ACTIVE = 111;
	public static final int TOKEN_EXPIRED = 112;
	public static final int TOKEN_INVALID = 113;
	public static final int PIN_ERROR = 100;
	/**
	 * NETWORK_ERROR shares the value -1 with http_error, so a check for one also matches the
	 * other. SERVER_DATA_ERROR is -2.
	 */
	public static final int NETWORK_ERROR = -1;
	public static final int SERVER_DATA_ERROR = -2;

}
