package oracle.sysman.assistants.util.deconfig;

/**
 * Constants shared by the deconfiguration classes.
 */
public interface DBConstantsInterface
{
    /** The file separator of this platform. */
    String FILE_SEPARATOR = System.getProperty("file.separator");
}
