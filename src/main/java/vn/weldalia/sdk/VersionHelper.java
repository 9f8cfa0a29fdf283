package vn.weldalia.sdk;

import android.text.TextUtils;

final class VersionHelper {

    private VersionHelper() {
        throw new UnsupportedOperationException("Instantiate is not allow.");
    }

    /**
     * Compares dotted versions part by part as numbers; a missing part counts as 0,
     * and an empty or null version is below any other.
     */
    static int compare(String version, String other) {
        boolean hasVersion = !TextUtils.isEmpty(version);
        boolean hasOther = !TextUtils.isEmpty(other);
        // Reached only when a side is empty: Boolean.compare puts false below true, and two empty
        // versions compare equal.
        if (!hasVersion || !hasOther) {
            return Boolean.compare(hasVersion, hasOther);
        }

        String[] parts = version.split("\\.");
        String[] otherParts = other.split("\\.");
        for (int i = 0; i < Math.max(parts.length, otherParts.length); i++) {
            // Parts compare as numbers, so "4.12.0" is above "4.9.5" because 12 > 9.
            int result = Integer.compare(partAt(parts, i), partAt(otherParts, i));
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    private static int partAt(String[] parts, int index) {
        // Keeps only a part's leading digits, so "12-beta" reads as 12 and a part without leading
        // digits as 0.
        String digits = index < parts.length ? parts[index].replaceAll("\\D.*", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
