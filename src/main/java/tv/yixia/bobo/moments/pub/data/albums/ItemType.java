/*
 * Integer codes that tell list entries apart as header, image or folder, read through getItemType.
 */
package tv.yixia.bobo.moments.pub.data.albums;

public interface ItemType
{
    final int TYPE_HEADER = 7;
    final int TYPE_IMAGE = 8;
    final int TYPE_FOLDER = 9;

    int getItemType();
}
