/*
 * Plain public holder for a title, a subtitle and a link.
 */
package app.data;

public class TitleInfo {
    public String title;
    public String subtitle;
    public String link;
}
