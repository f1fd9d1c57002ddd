package logging;

/**
 * The LogHelper calls under the name the vision kit's detectors use.
 */
public class DetectorLog extends LogHelper {
}
