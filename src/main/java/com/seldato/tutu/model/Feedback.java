package com.seldato.tutu.model;

/**
 * A feedback thread. Each entry of it is a FeedbackContent: the message and the time it was sent.
 */
public class Feedback {

	public static class FeedbackContent {
		public String message;
		public String time;

		public FeedbackContent(String message, String time) {
			this.message = message;
			this.time = time;
		}
	}
}
