/*
 * Holds the outcome of an asynchronous call: a status, an optional result and an error message,
 * all set once by a subclass constructor.
 */
package ai.viz.notifier.common.models;

/**
 * A ResultContainer for Async Events
 *
 * @param <T> The expected return value
 */
public abstract class ResultContainer<T> {
	private Status status;
	private T result;
	private String errorMessage;

	protected ResultContainer(Status status, T result, String errorMessage) {
		this.status = status;
		this.result = result;
		this.errorMessage = errorMessage;
	}

	public Status getStatus() {
		return status;
	}

	public T getResult() {
		return result;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * A COMPLETED status with a null result still returns false, so callers need not check the
	 * result separately.
	 */
	public boolean isSuccess() {
		return status == Status.COMPLETED && result != null;
	}

	public enum Status {
		LOADING, COMPLETED, FAILED, UNAUTHORIZED
	}
}
