/*
 * Submits a feedback message with submitFeedback and reports only the head result under the action
 * "submitFeedback".
 */
package cn.ellator.film.task;

import cn.ellator.film.R;

import java.util.HashMap;

/**
 * 提交意见反馈(submitFeedback): 联系方式和内容.
 */
public class FeedbackTask extends BaseTask {
	private final String contact;
	private final String content;

	public FeedbackTask(String contact, String content, ResultCallback callback) {
		super(callback);
		this.contact = contact;
		this.content = content;
	}

	@Override
	protected Object load() throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		// Contact is optional and a null one is sent as "", while content is sent as given.
		params.put("contact", contact == null ? "" : contact);
		params.put("content", content);
		return JMessageClient.toApiResponse(JMessageClient.send(R.string.submitFeedback, params), "submitFeedback");
	}
}
