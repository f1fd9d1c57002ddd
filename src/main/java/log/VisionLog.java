package log;

/**
 * The AppLog calls under the name the vision plugin checks use.
 */
public class VisionLog extends AppLog {
}
