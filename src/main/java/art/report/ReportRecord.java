/*
 * Holds one report row, defaulting to an unclassified empty result.
 */
package art.report;

import art.ImageVector;

public class ReportRecord {
    public ImageVector inputImage = null;
    public int classIndex = -1;
    public boolean isNew = false;
    public double likeness = 0;
}
