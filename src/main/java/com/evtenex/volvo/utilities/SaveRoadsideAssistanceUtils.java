/*
 * Assembles the save request for a roadside call. The header carries the save request type and the
 * application key. The JSON body carries the emergency flag, the customer from the stored profile,
 * the vehicle chosen in the profile, and a Service block that names the problem and lists the
 * answered questions. All profile data comes through ProfileInfoProvider. Missing values are
 * written as empty text, so each key is present even when the profile is empty.
 */
package com.evtenex.volvo.utilities;

import android.content.Context;

import com.evtenex.volvo.R;
import com.zalroria.rsa.models.PersonInfo;
import com.zalroria.rsa.models.ProfileInfoProvider;
import com.zalroria.rsa.models.Question;
import com.zalroria.rsa.models.RSARequestJSONObject;
import com.zalroria.rsa.models.RequestHeader;
import com.zalroria.rsa.models.Vehicle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Builds the roadside call request (SAVE_RSA_DTA) from the profile, the chosen vehicle and the
 * problem. Address and coordinates are added when it is sent (RSAUtils.saveRoadsideCallRequest).
 */
public final class SaveRoadsideAssistanceUtils {

	public static final String EMERGENCY_SERVICE_TYPE = "Emergency Call";
	public static final String DEFAULT_SERVICE_TYPE = "Roadside Assistance";

	private SaveRoadsideAssistanceUtils() {
	}

	/**
	 * @param answers the questions as answered (null on the emergency path)
	 * @param finalQuestionId the id the questionnaire stopped at, naming the problem (null on the
	 *        emergency path)
	 * @param emergency "yes" or "no"
	 */
	public static RSARequestJSONObject generate(Context context, List<Question> answers, String finalQuestionId,
			String emergency) {
		// Any casing of "yes" counts. Null or any other text means no emergency, and the body
		// always carries the normalized "yes" or "no".
		boolean isEmergency = "yes".equalsIgnoreCase(emergency);
		ProfileInfoProvider provider = ProfileInfoProvider.getProfileInfoInstance(context);

		RSARequestJSONObject request = new RSARequestJSONObject();
		request.setHeader(new RequestHeader(context, RSAUtils.SAVE_REQUEST_TYPE,
				context.getString(R.string.Application_Key)));

		JSONObject body = new JSONObject();
		try {
			PersonInfo person = provider.getPersonInfo();
			// The phone serves as both CustomerReferenceNumber and PhoneNumber. When there is no
			// person, every customer field becomes "".
			String phone = person == null ? null : person.getPhone();
			body.put("Emergency", isEmergency ? "yes" : "no");
			body.put("CustomerReferenceNumber", text(phone));

			JSONObject customer = new JSONObject();
			customer.put("Name", text(person == null ? null : person.getName()));
			customer.put("PhoneNumber", text(phone));
			customer.put("Email", text(person == null ? null : person.getEmail()));
			body.put("Customer", customer);

			JSONObject vehicleJson = new JSONObject();
			// getVehicle returns the chosen vehicle, else the first stored one, else null. The
			// null branch still writes the same five keys as empty text.
			Vehicle vehicle = provider.getVehicle();
			if (vehicle != null) {
				// Year is an Object and is written as its toString text, so 2019 is sent as
				// "2019".
				Object year = vehicle.getYear();
				vehicleJson.put("Vin", text(vehicle.getVin()));
				vehicleJson.put("Year", year == null ? "" : year.toString());
				vehicleJson.put("Make", text(vehicle.getMake()));
				vehicleJson.put("Model", text(vehicle.getModel()));
				vehicleJson.put("Color", text(vehicle.getColor()));
			} else {
				vehicleJson.put("Vin", "");
				vehicleJson.put("Year", "");
				vehicleJson.put("Make", "");
				vehicleJson.put("Model", "");
				vehicleJson.put("Color", "");
			}
			body.put("Vehicle", vehicleJson);

			JSONObject service = new JSONObject();
			JSONArray answerArray = new JSONArray();
			String firstResult = null;
			if (answers != null) {
				for (Question question : answers) {
					// Null entries and unanswered questions are left out of Answers. The first
					// answered question supplies firstResult for the service type fallback below.
					if (question == null || question.getResult() == null) {
						continue;
					}
					JSONObject answer = new JSONObject();
					answer.put("Id", text(question.getId()));
					answer.put("Question", text(question.getQuestion()));
					answer.put("Result", question.getResult());
					answerArray.put(answer);
					if (firstResult == null) {
						firstResult = question.getResult();
					}
				}
			}
			// Precedence is emergency, then the trimmed finalQuestionId, then the first answer,
			// then the default. For example, "no" with "  Flat Tire " gives "Flat Tire". With a
			// null id and a first answer of "Battery", the result is "Battery". With neither, it
			// is "Roadside Assistance".
			String serviceType;
			if (isEmergency) {
				serviceType = EMERGENCY_SERVICE_TYPE;
			} else if (finalQuestionId != null && finalQuestionId.trim().length() > 0) {
				serviceType = finalQuestionId.trim();
			} else if (firstResult != null && firstResult.length() > 0) {
				serviceType = firstResult;
			} else {
				serviceType = DEFAULT_SERVICE_TYPE;
			}
			service.put("ServiceType", serviceType);
			service.put("Answers", answerArray);
			body.put("Service", service);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request.setBody(body);
		return request;
	}

	/**
	 * Null becomes "", so a key is never dropped or written as JSON null.
	 */
	private static String text(String value) {
		return value == null ? "" : value;
	}
}
