package com.gardenia.start;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;

/**
 * The phone's working directory, which is "/" for an app's process. The Nordic DFU library's zip
 * reader names each entry of a firmware zip by its canonical path less the leading "/"
 * (ArchiveInputStream.validateFilename), so on a phone "manifest.json" stays "manifest.json"; this
 * JVM works in the project folder, which would end up in every name. The entry is resolved against
 * "/" as on a phone. robolectric.properties installs it.
 */
@Implements(className = "no.nordicsemi.android.dfu.internal.ArchiveInputStream", isInAndroidSdk = false)
public class WorkingDirectory {

	@Implementation
	protected String validateFilename(String filename, String intendedDir) throws IOException {
		return new File("/", filename).getCanonicalPath().substring(1);
	}
}
