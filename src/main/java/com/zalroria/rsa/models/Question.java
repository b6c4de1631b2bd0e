package com.zalroria.rsa.models;

import java.util.List;

/**
 * One question of the roadside questionnaire (res/raw/roadside_questions.xml). A hidden question
 * is shown to nobody and answered with its first option. Equality is identity (the questions
 * are map keys).
 */
public class Question {

	private String mId;
	private String mQuestion;
	private boolean mHidden;
	private List<Option> mOptions;
	private String mResult;

	public Question(String id, String question, boolean hidden, List<Option> options) {
		mId = id;
		mQuestion = question;
		mHidden = hidden;
		mOptions = options;
	}

	public String getId() {
		return mId;
	}

	public String getQuestion() {
		return mQuestion;
	}

	public boolean isHidden() {
		return mHidden;
	}

	public List<Option> getOptions() {
		return mOptions;
	}

	/** The value of the chosen option, null while unanswered. */
	public String getResult() {
		return mResult;
	}

	public void setResult(String result) {
		mResult = result;
	}
}
