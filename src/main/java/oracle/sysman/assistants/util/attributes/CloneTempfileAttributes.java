package oracle.sysman.assistants.util.attributes;

/**
 * A tempfile of a database being cloned; it has the members of a datafile.
 */
public class CloneTempfileAttributes extends CloneDatafileAttributes
{
    /**
     * @param name the source path
     * @param sizeKB the size in KB
     * @param newName the new location
     */
    public CloneTempfileAttributes(String name, long sizeKB, String newName)
    {
        super(name, sizeKB, newName);
    }
}
