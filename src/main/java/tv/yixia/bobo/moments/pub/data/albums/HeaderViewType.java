/*
 * Marks a header entry in a list with the TYPE_HEADER code.
 */
package tv.yixia.bobo.moments.pub.data.albums;

public class HeaderViewType implements ItemType
{

    @Override
    public int getItemType()
    {
        return ItemType.TYPE_HEADER;
    }
}
