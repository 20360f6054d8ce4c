package base.tina.core.task.infc;

public interface IDisposable {
	boolean isDisposable();

	void dispose();
}
