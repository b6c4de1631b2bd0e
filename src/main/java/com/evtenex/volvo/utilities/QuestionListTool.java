/*
 * Renders a branching questionnaire into a ViewGroup one question at a time, starting with the
 * first question in the list. Clicking an option stores its value as the question's result. It
 * then clears and hides every question reachable from that question's options, restyles the
 * buttons and shows the question named by the option's next id. Hidden questions answer themselves
 * with their first option. The callback hears when the first question is answered and when a next
 * id names no question. Views and buttons are cached per question, so showing a question again
 * only changes its visibility.
 */
package com.evtenex.volvo.utilities;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtenex.volvo.R;
import com.zalroria.rsa.models.Option;
import com.zalroria.rsa.models.Question;
import com.zalroria.rsa.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class QuestionListTool {

	private List<Question> mQuestions;
	private ViewGroup mViewGroup;
	private Context mContext;
	/**
	 * One inflated view per question, reused whenever the question is shown again.
	 */
	private Map<Question, View> questionViewMap = new HashMap<Question, View>();
	/**
	 * Buttons for each question in option order, filled when its view is first inflated and
	 * restyled on every click.
	 */
	private Map<Question, List<RSAQuestionButton>> questionButtonMap = new HashMap<Question, List<RSAQuestionButton>>();
	private ICallBack mCallBack;

	public QuestionListTool(List<Question> questions, ViewGroup viewGroup,
			Context context, ICallBack callback) {
		mViewGroup = viewGroup;
		mQuestions = questions;
		mContext = context;
		mCallBack = callback;
		// The list must be non-empty. The first question is shown during construction, so hidden
		// questions may already invoke the callback here.
		showQuestion(mViewGroup, mQuestions.get(0));
	}

	/**
	 * Returns the same list; each question carries the last chosen value, or null after being
	 * cleared.
	 */
	public List<Question> getResult() {
		return mQuestions;
	}

	/**
	 * Inflates the question with the given id, compared ignoring case
	 * 
	 * @param root
	 * @param questionId
	 */
	private void showQuestion(ViewGroup root, String questionId) {
		// If no question matches, nothing is shown and no callback fires.
		for (Question question : mQuestions) {
			if (questionId.equalsIgnoreCase(question.getId())) {
				showQuestion(root, question);
				break;
			}
		}
	}

	public void disable(View[] views) {
		for (View v : views) {
			v.setEnabled(false);
		}
	}

	/**
	 * Change the button's background to the icon for the given state
	 * 
	 * @param button
	 * @param state
	 */
	private void changeState(RSAQuestionButton button, String state) {
		int resId = getIcon(button.getIcon(), state);
		// getIdentifier yields 0 when no drawable has the derived name; the background then stays
		// as it was.
		if (resId != 0) {
			button.setBackgroundDrawable(mContext.getResources().getDrawable(
					resId));
		}
	}

	/**
	 * Transform Name of icon
	 * 
	 * @param name
	 * @param state
	 * @return resource id of the icon for the state
	 */
	private int getIcon(String name, String state) {
		// The regex replaces the text after the last underscore, so "opt_yes_default" with "gray"
		// becomes "opt_yes_gray"; a name with no underscore is replaced whole.
		return getIconID(name.replaceAll("[^_]+$", state));
	}

	/**
	 * Get Resource Id
	 * 
	 * @param iconName
	 * @return drawable resource id, or 0 if not found
	 */
	private int getIconID(String iconName) {
		return mContext.getResources().getIdentifier(iconName, "drawable",
				DeviceUtils.getPackageName(mContext));
	}

	/**
	 * Gets Question Object By Id
	 * 
	 * @param id
	 * @return the question, or null if none has the id
	 */
	private Question getQuestion(List<Question> questions, String id) {
		for (Question o : questions) {
			// Unlike showQuestion(ViewGroup, String), this match is case-sensitive.
			if (o.getId().equals(id)) {
				return o;
			}
		}

		return null;
	}

	/**
	 * Collects all questions following the given question
	 * 
	 * @param questions
	 * @param question
	 * @return questions to be cleared
	 */
	private List<Question> clearQuestions(List<Question> questions,
			Question question) {
		List<Question> clearQuestions = new LinkedList<Question>();

		List<Option> options = question.getOptions();
		for (Option o : options) {
			// Only next ids shaped like digits, "Q", digits, such as "2Q3", are followed.
			// Recursion is depth-first with no visited set, so the option graph must have no
			// cycles, and converging branches list a question more than once.
			if (o.getNext().matches("\\d+Q\\d+")) {
				Question nextQuestion = getQuestion(questions, o.getNext());
				clearQuestions.add(nextQuestion);
				clearQuestions.addAll(clearQuestions(questions, nextQuestion));
			}
		}

		return clearQuestions;
	}

	/**
	 * clearQuestionViews
	 * 
	 * @param root
	 * @param clearQuestions
	 */
	private void clearQuestionView(ViewGroup root,
			List<Question> clearQuestions) {
		for (Question question : clearQuestions) {
			// Results are reset even for questions whose view was never created.
			question.setResult(null);
			if (questionViewMap.containsKey(question)) {
				// Hidden questions never get a view, so they are skipped here.
				questionViewMap.get(question).setVisibility(View.GONE);
				List<RSAQuestionButton> buttons = this.questionButtonMap
						.get(question);
				for (RSAQuestionButton btn : buttons) {
					changeState(btn, "default");
					btn.setTextColor(Color.BLACK);
				}
			}

		}
	}

	/**
	 * Inflates Question by Question
	 * 
	 * @param root
	 * @param question
	 */
	@SuppressWarnings("deprecation")
	private void showQuestion(final ViewGroup root, final Question question) {

		// A hidden question shows nothing: its first option is taken at once and the chain goes
		// on.
		if (question.isHidden()) {
			Option defaultOption = question.getOptions().get(0);
			String nextQuestionId = defaultOption.getNext();
			question.setResult(defaultOption.getValue());

			// Clears any branch left from an earlier answer before moving to the next question.
			clearQuestionView(root, clearQuestions(mQuestions, question));

			if (getQuestion(mQuestions, nextQuestionId) == null) {
				mCallBack.onQuestionStop(mQuestions, nextQuestionId);
			} else {
				showQuestion(root, defaultOption.getNext());
			}
		} else {

			final LayoutInflater inflater = LayoutInflater.from(mContext);
			LinearLayout.LayoutParams lp = null;
			// A reshown view keeps its buttons, which clearQuestionView has already reset to their
			// default icons.
			if (this.questionViewMap.containsKey(question)) {
				View v = this.questionViewMap.get(question);
				v.setVisibility(View.VISIBLE);
			} else {
				final View questionView = inflater.inflate(R.layout.question,
						null);
				questionViewMap.put(question, questionView);
				((TextView) questionView.findViewById(R.id.TextViewQuestion))
						.setText(question.getQuestion());

				LinearLayout questionOptionsLinearLayout = (LinearLayout) questionView
						.findViewById(R.id.QuestionOptions);

				List<Option> questionOptions = question.getOptions();
				lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				boolean isHorizonal = false;
				// Three or more options stack vertically with a top margin; one or two sit side by
				// side with a right margin of 20.
				if (questionOptions.size() > 2) {
					questionOptionsLinearLayout
							.setOrientation(LinearLayout.VERTICAL);
					lp.setMargins(0, 10, 0, 0);
				} else {
					isHorizonal = true;
					questionOptionsLinearLayout
							.setOrientation(LinearLayout.HORIZONTAL);
					lp.setMargins(0, 0, 20, 0);
				}

				int i = 0;

				int optionCount = questionOptions.size();
				for (Option option : questionOptions) {
					i++;
					final Option opt = option;
					final RSAQuestionButton optionButton = new RSAQuestionButton(
							mContext, option.getIcon(), option.getNext(),
							option.getValue());

					optionButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Downstream questions are cleared before the new result is set, so
							// re-answering drops the old branch's results and views.
							clearQuestionView(root,
									clearQuestions(mQuestions, question));
							question.setResult(opt.getValue());
							List<RSAQuestionButton> buttons = questionButtonMap
									.get(question);
							for (RSAQuestionButton btn : buttons) {
								if (btn != optionButton) {
									changeState(btn, "gray");
								} else {
									changeState(btn, "selected");
								}
							}

							// Fires on every answer to the first question in the list, not only
							// the first answer.
							if (mQuestions.indexOf(question) == 0) {
								mCallBack.onQuestionStart();
							}

							// After onQuestionStop, showQuestion below finds no question for the
							// id and does nothing.
							if (getQuestion(mQuestions, opt.getNext()) == null) {
								mCallBack.onQuestionStop(mQuestions,
										opt.getNext());
							}

							showQuestion(root, opt.getNext());
						}
					});
					// The last button in a horizontal row gets fresh zero-margin params so no gap
					// trails it; the other buttons share one lp.
					if (i == optionCount && isHorizonal) {
						lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						lp.setMargins(0, 0, 0, 0);
						questionOptionsLinearLayout.addView(optionButton,
								lp);
					} else {
						questionOptionsLinearLayout.addView(optionButton,
								lp);
					}

					if (questionButtonMap.get(question) == null) {
						List<RSAQuestionButton> buttons = new ArrayList<RSAQuestionButton>();
						buttons.add(optionButton);
						questionButtonMap.put(question, buttons);
					} else {
						questionButtonMap.get(question).add(optionButton);
					}
				}

				lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, 20, 0, 0);

				// Views are appended to root, so screen order is the order in which questions are
				// first shown; later reshows keep that position.
				root.addView(questionView, lp);
			}
		}
	}

	/**
	 * Holds the option's icon name and values; the constructor looks the icon up through the outer
	 * class's getIconID.
	 */
	class RSAQuestionButton extends Button {

		private String mNext;
		private String mIcon;
		private String mValue;

		public RSAQuestionButton(Context context, String icon, String next,
				String value) {
			super(context);
			this.mNext = next;
			this.mIcon = icon;
			this.mValue = value;
			// icon must name an existing drawable, since getDrawable throws
			// Resources.NotFoundException for id 0.
			setBackgroundDrawable(context.getResources().getDrawable(
					getIconID(icon)));
		}

		public String getIcon() {
			return mIcon;
		}

		public void setIcon(String icon) {
			this.mIcon = icon;
		}

		public String getNext() {
			return mNext;
		}

		public void setNext(String next) {
			this.mNext = next;
		}

		public String getValue() {
			return mValue;
		}

		public void setValue(String value) {
			this.mValue = value;
		}
	}

	/**
	 * onQuestionStop receives the full question list and the next id that matched no question.
	 */
	public interface ICallBack {
		void onQuestionStart();

		void onQuestionStop(List<Question> questions, String questionId);
	}
}
