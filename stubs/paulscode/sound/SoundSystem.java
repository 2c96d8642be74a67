// Stand-in for the paulscode sound library that Minecraft 1.7.10 ships, written from what petmod
// calls by reflection; not the library's code.
package paulscode.sound;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/** Keeps named sources and whether each plays; nothing is heard. */
public class SoundSystem {
    private final Map<String, Source> sources = new LinkedHashMap<String, Source>();

    public synchronized void newStreamingSource(boolean priority, String sourcename, URL url, String identifier,
                                                boolean toLoop, float x, float y, float z, int attModel, float distOrRoll) {
        sources.put(sourcename, new Source(sourcename, true, url, identifier, toLoop, x, y, z, attModel, distOrRoll));
    }

    public synchronized void newSource(boolean priority, String sourcename, URL url, String identifier,
                                       boolean toLoop, float x, float y, float z, int attModel, float distOrRoll) {
        sources.put(sourcename, new Source(sourcename, false, url, identifier, toLoop, x, y, z, attModel, distOrRoll));
    }

    public synchronized void play(String sourcename) {
        Source source = sources.get(sourcename);
        if (source != null) {
            // Play and stop take effect at once here. The library queues them for its own thread,
            // so there playing() can lag behind a play or stop just made.
            source.playing = true;
        }
    }

    public synchronized boolean playing(String sourcename) {
        Source source = sources.get(sourcename);
        return source != null && source.playing;
    }

    public synchronized void stop(String sourcename) {
        Source source = sources.get(sourcename);
        if (source != null) {
            source.playing = false;
        }
    }

    public synchronized void removeSource(String sourcename) {
        sources.remove(sourcename);
    }

    public synchronized void setPosition(String sourcename, float x, float y, float z) {
        Source source = sources.get(sourcename);
        if (source != null) {
            source.x = x;
            source.y = y;
            source.z = z;
        }
    }

    /** Host: the source by name, or null. */
    public synchronized Source getSource(String sourcename) {
        return sources.get(sourcename);
    }

    /** Host: every source, by name, in the order made. */
    public synchronized Map<String, Source> getSources() {
        return new LinkedHashMap<String, Source>(sources);
    }

    /** Host: a source as it was made, with its position now and whether it plays. */
    public static final class Source {
        public final String name;
        public final boolean streaming;
        public final URL url;
        public final String identifier;
        public final boolean loop;
        public final int attenuationModel;
        public final float distance;
        public volatile float x;
        public volatile float y;
        public volatile float z;
        /** The host may clear this to act as a source that ended. */
        public volatile boolean playing;

        Source(String name, boolean streaming, URL url, String identifier, boolean loop,
               float x, float y, float z, int attenuationModel, float distance) {
            this.name = name;
            this.streaming = streaming;
            this.url = url;
            this.identifier = identifier;
            this.loop = loop;
            this.x = x;
            this.y = y;
            this.z = z;
            this.attenuationModel = attenuationModel;
            this.distance = distance;
        }
    }
}
