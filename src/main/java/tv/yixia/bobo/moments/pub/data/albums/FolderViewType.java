/*
 * Marks a folder entry in a list with the TYPE_FOLDER code.
 */
package tv.yixia.bobo.moments.pub.data.albums;

public class FolderViewType implements ItemType
{
    @Override
    public int getItemType()
    {
        return ItemType.TYPE_FOLDER;
    }
}
