/*
 * Stand-in for the portal's module framework: an in-process Apache Felix whose system bundle the
 * kernel's Snapshot- and ServiceTracker-based utilities look their services up in.
 */
package portal;

import com.liferay.portal.kernel.module.util.SystemBundleProvider;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.felix.framework.Felix;
import org.osgi.framework.Bundle;
import org.osgi.framework.Constants;

public class FelixSystemBundleProvider implements SystemBundleProvider {

	/**
	 * Starts an otherwise empty Felix on first use, whereas the portal hands out its running
	 * module framework's system bundle.
	 */
	public static synchronized Felix getFramework() {
		if (_felix == null) {
			Map<String, Object> configuration = new HashMap<>();

			configuration.put("felix.service.urlhandlers", "false");
			configuration.put(
				Constants.FRAMEWORK_STORAGE, new File(System.getProperty("java.io.tmpdir"), "lportal-felix-" + ProcessHandle.current().pid()).getPath());
			configuration.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);

			try {
				Felix felix = new Felix(configuration);

				felix.start();

				_felix = felix;
			}
			catch (Exception exception) {
				throw new IllegalStateException(exception);
			}
		}

		return _felix;
	}

	public static synchronized void stop() throws Exception {
		if (_felix != null) {
			_felix.stop();
			_felix.waitForStop(10000);
			_felix = null;
		}
	}

	@Override
	public Bundle getSystemBundle() {
		return getFramework();
	}

	@Override
	public int order() {
		return 100;
	}

	private static Felix _felix;

}
