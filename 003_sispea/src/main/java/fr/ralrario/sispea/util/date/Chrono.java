/*
 * Measures elapsed wall-clock milliseconds between start and stop and logs the result at debug
 * level through localized messages. Both timestamps are set at construction, so the elapsed time
 * stays at or near 0 until stop follows start. A non-positive value, including stop called before
 * start, is logged as a not-stopped chronometer rather than as a duration.
 */
package fr.ralrario.sispea.util.date;

import org.apache.log4j.Logger;

public class Chrono {

    private static final Logger log = Logger.getLogger(Chrono.class);
    protected String name;
    protected long start = System.currentTimeMillis();
    protected long stop = System.currentTimeMillis();

    public Chrono() {
        this("Chronometre");
    }

    public Chrono(final String pName) {
        name = pName;
    }

    public void start() {
        start = System.currentTimeMillis();
    }

    public void stop() {
        stop = System.currentTimeMillis();
    }

    public long getMilliSec() {
        return stop - start;
    }

    public void printMilliSec() {
        if (log.isDebugEnabled()) {
            if (getMilliSec() <= 0) {
                log.debug(DateMessages.getInstance().getMessage("fr.ralrario.sispea.util.date.chronometerNotStopped"));
            } else {
                log.debug(DateMessages.getInstance().getMessage("fr.ralrario.sispea.util.date.chronometerResult", name, Long.toString(getMilliSec())));
            }
        }
    }
}
