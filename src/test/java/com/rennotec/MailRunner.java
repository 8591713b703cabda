/*
 * Extends the Robolectric runner so that classes under three package prefixes are loaded by the
 * ordinary class loader instead of the instrumenting one.
 */
package com.rennotec;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/** Robolectric, with GreenMail and its mail library loaded outside the Android sandbox. */
public class MailRunner extends RobolectricTestRunner {
	public MailRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	/**
	 * Starts from the default configuration for the method and only adds the exclusions.
	 */
	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("com.icegreen.").doNotAcquirePackage("jakarta.").doNotAcquirePackage("org.eclipse.angus.")
				.build();
	}
}
