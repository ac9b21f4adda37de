package ComponentVersion;

import com.norsarel.jpossim.utils.VersionFile;

/**
 * Records the version of a component, as the simulators record theirs: one line with the
 * component's name, version and date in log/&lt;component&gt;.build.
 */
public class ComponentVersion_2
{
	/**
	 * @return true if the version file was written
	 */
	public static boolean writeComponentVersion(String component, String dateTime, String version)
	{
		// The path is relative to the working directory, e.g. component X writes log/X.build.
		return VersionFile.writeVersion("log/" + component + ".build", component, version, dateTime);
	}
}
