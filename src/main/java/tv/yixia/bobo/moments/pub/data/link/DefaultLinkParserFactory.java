/*
 * A lazily created single factory that maps a type code to a new DraftLoader. Only TYPE_JSOUP
 * yields a parser, a JsoupLinkParser. Every other code, TYPE_OTHER included, returns null.
 */
package tv.yixia.bobo.moments.pub.data.link;

import draft.data.DraftLoader;

public class DefaultLinkParserFactory implements LinkParserFactory {
    public static volatile DefaultLinkParserFactory instance = null;

    public static final int TYPE_JSOUP = 1;
    public static final int TYPE_OTHER = TYPE_JSOUP + 1;

    @interface Marker {
    }

    public static DefaultLinkParserFactory getInstance() {
        // Double-checked locking: the field is volatile, so a thread that sees it as non-null also
        // sees a fully built instance.
        if (instance == null) {
            synchronized (DefaultLinkParserFactory.class) {
                if (instance == null) {
                    instance = new DefaultLinkParserFactory();
                }
            }
        }
        return instance;
    }

    private DefaultLinkParserFactory() {

    }

    @Override
    public DraftLoader createParser(int type) {
        DraftLoader parser = null;
        switch (type) {
            case TYPE_JSOUP:
                // A new parser is created on each call, and none is reused.
                parser = new JsoupLinkParser();
                break;
        }
        return parser;
    }

}
