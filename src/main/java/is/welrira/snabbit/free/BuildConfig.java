package is.welrira.snabbit.free;

// Auto-generated.
public final class BuildConfig {
	public final static boolean DEBUG = true;
}
