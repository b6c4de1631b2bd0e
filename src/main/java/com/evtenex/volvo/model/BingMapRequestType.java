/*
 * Holds integer codes that tag each kind of request and the result codes returned for them, plus
 * two string tags. The class has no methods, so callers compare against these constants directly.
 * Request codes 1 to 35 name single operations, while the blocks starting at 41, 51 and 61 repeat
 * the remote vehicle actions for history, cancel and status queries. Negative values and 100 to
 * 113 are outcome codes rather than request types, and 200 matches the standard HTTP success
 * status.
 */
package com.evtenex.volvo.model;

public class BingMapRequestType {
    /**
     * Zero is the lowest request code and names no specific operation, unlike each request
     * constant after it.
     */
    public static final int RequestType                     = 0;

    /**
     * The remote actions HornBlow through RemoteStart take codes 1 to 7, and their history, cancel
     * and status variants keep the same last digit, so HornBlow appears as 1, 41, 51 and 61.
     */
    public static final int HornBlowRequestType             = 1;

    public static final int HornBlowLightFlashRequestType   = 2;

    public static final int LightFlashRequestType            = 3;

    public static final int LocationRequestType             = 4;

    public static final int RemoteDoorUnLockRequestType     = 5;

    public static final int RemoteDoorLockRequestType       = 6;

    public static final int RemoteStartRequestType          = 7;

    public static final int CurfewEnableRequestType         = 8;

    public static final int CurfewDisableRequestType        = 9;

    public static final int CurfewListRequestType           = 10;

    public static final int GeoFenceEnableRequestType       = 11;

    public static final int GeoFenceDisableRequestType      = 12;

    public static final int GeoFenceListRequestType         = 13;

    public static final int SpeedEnableRequestType          = 14;

    public static final int SpeedDisableRequestType         = 15;

    public static final int SpeedListRequestType            = 16;

    public static final int ValetEnableRequestType          = 17;

    public static final int ValetDisableRequestType         = 18;

    public static final int ValetListRequestType            = 19;

    public static final int SendPOIToCarRequestType         = 20;

    public static final int SendPOIToCarHistoryRequestType  = 21;

    public static final int APPREGRequestType               = 22;

    public static final int HMALoginRequestType             = 23;

    public static final int LocateDealersRequestType        = 24;

    public static final int GEOCodeRequestType              = 25;

    public static final int ReverseGEOCodeRequestType       = 26;

    public static final int SendMyLocationRequestType       = 27;

    /**
     * Unlike the surrounding int codes, these two constants are String tags, so they cannot share
     * an int switch with the request codes.
     */
    public static final String GEOCD                        = "GEOCD";

    public static final String LOCATE_DEALERS               = "LOCATE_DEALERS";
    
    /**
     * Numbering resumes at 28, continuing the int sequence that stopped at 27 before the string
     * tags.
     */
    public static final int VDGetReportsRequestType     = 28;
    
    public static final int RegistorType                    = 29;
    
    public static final int TermsAndConditionsRequestType    = 30;
    
    public static final int LastStatusAggregatedType         = 32;
    
    public static final int SearchPOIType                     = 33;
    
    public static final int CheckVersionType                  = 34;
    
    public static final int GetPackageFeaturesType            = 35;

    /**
     * Each history code is the matching action code plus 40, e.g. RemoteStartRequestType 7 becomes
     * 47.
     */
    public static final int HornBlowHistoryRequestType              = 41;
    public static final int HornBlowLightFlashHistoryRequestType    = 42;
    public static final int LightFlashHistoryRequestType             = 43;
    public static final int LocationHistoryRequestType              = 44;
    public static final int RemoteDoorUnLockHistoryRequestType      = 45;
    public static final int RemoteDoorLockHistoryRequestType        = 46;
    public static final int RemoteStartHistoryRequestType           = 47;

    /**
     * Each cancel code adds 50 to the action code, so LightFlashRequestType 3 maps to 53.
     */
    public static final int HornBlowCancelRequestType               = 51;
    public static final int HornBlowLightFlashCancelRequestType     = 52;
    public static final int LightFlashCancelRequestType              = 53;

    public static final int LocationCancelRequestType               = 54;
    public static final int RemoteDoorUnLockCancelRequestType       = 55;
    public static final int RemoteDoorLockCancelRequestType         = 56;
    public static final int RemoteStartCancelRequestType            = 57;

    public static final int SaveRSADataRequestType                  = 58;

    public static final int GetCLSDLoopDataRequestType              = 59;

    /**
     * Each status code adds 60 to the action code, e.g. LocationRequestType 4 gives 64.
     */
    public static final int HornBlowStatusRequestType               = 61;
    public static final int HornBlowLightFlashStatusRequestType     = 62;
    public static final int LightFlashStatusRequestType              = 63;
    public static final int LocationStatusRequestType               = 64;
    public static final int RemoteDoorUnLockStatusRequestType       = 65;
    public static final int RemoteDoorLockStatusRequestType         = 66;
    public static final int RemoteStartStatusRequestType            = 67;

    /**
     * Negative codes cannot clash with request types, which are all zero or above; NETWORK_ERROR
     * and http_error both equal -1, so a received -1 matches either name.
     */
    public static final int NETWORK_ERROR                   = -1;
    public static final int SERVER_DATA_ERROR               = -2;

    public static final int http_error                      = -1;
    public static final int http_response                   = 200;

    /**
     * Codes 100 to 113 run consecutively above the highest request code, 67, so they cannot be
     * mistaken for a request type.
     */
    public static final int PIN_ERROR						= 100;
    public static final int VIN_NOT_PROVISIONED				= 101;
    public static final int VIN_NOT_COVERED					= 102;
    public static final int PIN_NOT_PROVISIONED				= 103;
    public static final int SMART_KEY_DISABLED				= 104;

    public static final int STOLEN_VEHICLE_ALERT_ACTIVATED  = 105;
    public static final int UNKNOWN_REQUEST                 = 106;
    public static final int CWI_FAILURE                     = 107;
    public static final int CATALOG_MISSING                 = 108;

    public static final int SERVICE_REQUEST_ID_MISSING      = 109;
    public static final int UNIMPLEMENTED_OPERATION         = 110;
    public static final int SERVICE_ALREADY_ACTIVE          = 111;
    public static final int TOKEN_EXPIRED                   = 112;
    public static final int TOKEN_INVALID                  = 113;
}
