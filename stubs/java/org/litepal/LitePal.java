/* Stand-in for LitePal's entry point (not served): initialize opens the database named in assets/litepal.xml
   (<dbname value>, <version value>, <list><mapping class/></list>; all optional, default "litepal.db" version 1),
   plus the static queries the app makes. Conditions are a where clause with ? marks followed by its arguments. */
package org.litepal;

import android.content.Context;
import android.util.Xml;

import org.litepal.crud.LitePalSupport;
import org.litepal.crud.Mapper;
import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LitePal {

    /**
     * Opens the database and parses litepal.xml at once, whereas LitePal.initialize only keeps the
     * context and reads the configuration when the database is first used.
     */
    public static void initialize(Context context) {
        String name = "litepal";
        int version = 1;
        List<String> mappings = new ArrayList<>();
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) continue;
                if ("dbname".equals(parser.getName())) name = parser.getAttributeValue(null, "value");
                else if ("version".equals(parser.getName())) version = Integer.parseInt(parser.getAttributeValue(null, "value"));
                else if ("mapping".equals(parser.getName())) mappings.add(parser.getAttributeValue(null, "class"));
            }
        } catch (IOException e) {
            // No litepal.xml: the defaults stand.
        } catch (Exception e) {
            throw new IllegalStateException("assets/litepal.xml cannot be read", e);
        }
        Mapper.open(context, name.endsWith(".db") ? name : name + ".db", version, mappings);
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return Mapper.deleteAll(modelClass, conditions);
    }

    public static <T extends LitePalSupport> boolean saveAll(Collection<T> models) {
        return Mapper.saveAll(models);
    }
}
