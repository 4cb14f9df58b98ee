/*
 * Maps file names to sound lengths. getLength returns -1 for a name that was never added, and
 * adding a name again replaces its old description.
 */
package raldalia.ghbase;

import java.util.HashMap;

public class GHSoundPoolConfig {

	/**
	 * As a non-static inner class, each Description needs a GHSoundPoolConfig instance to be
	 * created.
	 */
	public class Description {
		public int mLength;

		public Description(int length) {
			mLength = length;
		}
	}

	private HashMap<String, Description> mDescriptions = new HashMap<String, Description>();

	public void addDescription(String filename, Description desc) {
		mDescriptions.put(filename, desc);
	}

	public int getLength(String fileName) {
		Description desc = mDescriptions.get(fileName);
		if (desc == null) {
			return -1;
		}
		return desc.mLength;
	}
}
