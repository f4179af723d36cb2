/*
 * Runs a short questionnaire, one question at a time, and submits the chosen answers.
 * queryQuestions asks IdentityHelper to load the questions. The result comes back as a
 * QuestionsData event that fills mQuestions and shows the first question. Each answer tap goes
 * through next(), which records the choice, moves mNowIndex forward and either shows the next
 * question or reveals the submit panel. submit() sends the collected answers through the same
 * helper. A ReplySetData event then closes the screen with RESULT_OK. Both events are accepted
 * only when their hashCode matches this activity, the value given to the helper when it was
 * created.
 */
package com.bratetix.commonapp.module.identy.merge.assist;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.module.identy.IdentityHelper;
import com.bratetix.commonapp.pojo.iden.AnswerItem;
import com.bratetix.commonapp.pojo.iden.QuestionItem;

import java.util.ArrayList;

import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AutoReplySetActivity extends BaseRouterActivity {
    private ImageView iv_back;
    private StepView setpView;
    private TextView tv_querstion;
    private TextView tv_answer_1;
    private TextView tv_answer_2;
    private TextView tv_answer_3;
    private View tipParentCL;
    private TextView tv_submit;

    /**
     * Filled by onQuestions; stays null until that event arrives.
     */
    private ArrayList<QuestionItem> mQuestions;
    private QuestionItem mNowQuestion;
    private AnswerItem mNowAnswer;
    /**
     * Zero-based position of the question on screen; after the last answer it equals
     * mQuestions.size().
     */
    private int mNowIndex;
    private IdentityHelper identityHelper;
    private AnswerParams params;
    /**
     * One "questionId_answerId" entry per recorded answer, created on the first call to next().
     */
    private ArrayList<String> answers;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_auto_reply_set);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        queryQuestions();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_querstion = (TextView) findViewById(R.id.tv_querstion);
        tv_answer_1 = (TextView) findViewById(R.id.tv_answer_1);
        tv_answer_2 = (TextView) findViewById(R.id.tv_answer_2);
        tv_answer_3 = (TextView) findViewById(R.id.tv_answer_3);
        setpView = (StepView) findViewById(R.id.setpView);
        tipParentCL = findViewById(R.id.tipParentCL);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        tv_answer_1.setOnClickListener(this);
        tv_answer_2.setOnClickListener(this);
        tv_answer_3.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.iv_back) {
            finish();
        } else if (i == R.id.tv_answer_1) {
            next(0);
        } else if (i == R.id.tv_answer_2) {
            next(1);
        } else if (i == R.id.tv_answer_3) {
            next(2);
        } else if (i == R.id.tv_submit) {
            submit();
        }
    }

    /**
     * Handles a tap on answer slot index (0 to 2) for the current question, then advances the
     * questionnaire by one step.
     */
    private void next(int index) {
        mNowIndex++;
        // With 3 questions, the index reaches 3 on the last answer; any later tap raises it to 4
        // and returns here, so nothing more is recorded.
        if (mNowIndex > mQuestions.size()) {
            return;
        }
        // A slot the question has no answer for, such as the third slot on a two-answer question,
        // leaves mNowAnswer null; the step still advances, but nothing is recorded.
        try {
            mNowAnswer = mNowQuestion.answer.get(index);
        } catch (Exception e) {
            mNowAnswer = null;
        }
        if (answers == null) {
            answers = new ArrayList<>();
        }
        if (mNowAnswer != null) {
            answers.add(mNowQuestion.question_id + "_" + mNowAnswer.answer_id);
        }
        // On the last question the same question stays on screen, so the tapped slot is marked
        // selected to show the final choice next to the submit panel.
        if (mNowIndex == mQuestions.size()) {
            showSubmit();
            if (index == 0) {
                tv_answer_1.setSelected(true);
            } else if (index == 1) {
                tv_answer_2.setSelected(true);
            } else if (index == 2) {
                tv_answer_3.setSelected(true);
            }
        } else {
            showQuestion();
        }
    }

    private void queryQuestions() {
        mNowIndex = 0;
        if (identityHelper == null) {
            identityHelper = new IdentityHelper(getApplication());
            // Tags the helper with this instance's hash; onQuestions and onSetResult compare
            // incoming events against the same value.
            identityHelper.setHashCode(hashCode());
        }
        identityHelper.loadQuestions(this);
    }

    private void submit() {
        if (params == null) {
            params = new AnswerParams();
        }
        // The answers list is converted to the string form sent with the request; the screen
        // closes only when onSetResult receives the matching event.
        params.st_answer = StringUtil.stringList(answers);
        identityHelper.saveAnswers(this, params);
    }

    private void showQuestion() {
        mNowQuestion = mQuestions.get(mNowIndex);
        tv_querstion.setText(mNowQuestion.question_content);
        // Each slot is filled only if the question has that many answers; a missing slot keeps the
        // text it showed before.
        try {
            tv_answer_1.setText(mNowQuestion.answer.get(0).answer_content);
        } catch (Exception e) {

        }
        try {
            tv_answer_2.setText(mNowQuestion.answer.get(1).answer_content);
        } catch (Exception e) {

        }
        try {
            tv_answer_3.setText(mNowQuestion.answer.get(2).answer_content);
        } catch (Exception e) {

        }
        setpView.setMax(mQuestions.size());
        // StepView progress counts from one, so index 0 lights the first circle.
        setpView.setProgress(mNowIndex + 1);
    }

    private void showSubmit() {
        tipParentCL.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers before super.onCreate, so the subscription already exists when the base
        // class's creation work runs.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuestions(QuestionsData data) {
        // Ignores events tagged for another instance of this screen.
        if (data.hashCode != hashCode()) {
            return;
        }
        mQuestions = data.data;
        showQuestion();

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetResult(ReplySetData data) {
        if (data.hashCode != hashCode()) {
            return;
        }
        // Tells the caller that the answers were saved; InviteAssistantActivity checks this result
        // on request code 34.
        setResult(RESULT_OK);
        finish();
    }

}
