package com.evtenex.volvo;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.evtenex.volvo.utilities.ActivityHelper;
import com.evtenex.volvo.utilities.QuestionListTool;
import com.evtenex.volvo.utilities.SaveRoadsideAssistanceUtils;
import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.models.Question;
import com.zalroria.rsa.utils.LogTool;
import com.zalroria.rsa.utils.XmlParser;

import java.util.List;

/**
 * Safe-location path: asks what is wrong with the vehicle, one question at a time. The final
 * answer builds the (non-emergency) roadside request and opens VehicleLocationActivity with it.
 */
public class DisableTypeActivity extends BaseActivity implements QuestionListTool.ICallBack {

	@Override
	public void onCreateEqually(Bundle savedInstanceState) throws RSAException {
		super.onCreateEqually(savedInstanceState);
		ActivityHelper.setLayoutTitle(this, R.layout.screen_disable_type,
				R.string.roadside_assistance_title);
		localyticsSession.open();
		localyticsSession.tagScreen("Disable Type Screen");
		localyticsSession.upload();

		List<Question> questions = null;
		try {
			questions = XmlParser.parseQuestionXML(getResources().openRawResource(
					R.raw.roadside_questions));
		} catch (Exception e) {
			LogTool.d(DisableTypeActivity.class.getSimpleName(), "questions: " + e);
		}
		// QuestionListTool needs at least one question; without any there is nothing to ask.
		if (questions == null || questions.isEmpty()) {
			finish();
			return;
		}
		new QuestionListTool(questions, (ViewGroup) findViewById(R.id.disable_questions), this,
				this);
	}

	@Override
	public void onStartEqually() throws RSAException {
		super.onStartEqually();
		if (localyticsSession != null) {
			localyticsSession.open();
		}
	}

	@Override
	public void onStopEqually() throws RSAException {
		super.onStopEqually();
		if (localyticsSession != null) {
			localyticsSession.close();
			localyticsSession.upload();
		}
	}

	@Override
	public void onQuestionStart() {
	}

	/**
	 * questions carries the answers (unanswered ones reset to null); questionId is the final id.
	 * Changing an earlier answer later runs this again with the new answers.
	 */
	@Override
	public void onQuestionStop(List<Question> questions, String questionId) {
		if (localyticsSession != null) {
			localyticsSession.tagEvent("Disable Type Request");
		}
		Intent intent = new Intent(this, VehicleLocationActivity.class);
		intent.putExtra("SAVE_ROADSIDE_CALL_REQUEST_JSON", SaveRoadsideAssistanceUtils
				.generate(this, questions, questionId, "no").toJSON().toString());
		startActivity(intent);
	}
}
