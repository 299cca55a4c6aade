/*
 * Packs a list of app events into one batch through the AlexContext given to build. Each event's
 * text fields become string handles, and those handles plus the numeric fields become one
 * EventRecord handle. The handles form a vector, the vector becomes the BatchEventList, and that
 * is handed to finish. getName returns the name given at construction unchanged.
 */
package app.home;

import java.util.List;

import org.alex.analytics.biz.core.domain.AppEvent;

public class AppEventsUploadTask extends AlexTask {

    private String name;
    private List<AppEvent> events;

    public AppEventsUploadTask(String name, List<AppEvent> events) {
        this.events = events;
        this.name = name;
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    protected void build(AlexContext context) {
        List<AppEvent> events = this.events;
        // A null list builds nothing and finish is never called; an empty list still yields a
        // batch with an empty vector.
        if (events == null) {
            return;
        }
        int size = events.size();
        int[] timeOfEvents = new int[size];
        for (int i = 0; i < size; i++) {
            AppEvent event = this.events.get(i);
            int eventName = event.getEventName();
            long eventTime = event.getEventTime();
            // The cast keeps only the low 8 bits of the network type.
            byte networkType = (byte) event.getNetworkType();
            int eventValue = context.createString(event.getEventValue());
            int eventInfo = context.createString(String.valueOf(eventName));
            int sessionId = context.createString("");
            int appVersionCode = event.getVersionCode();
            int appVersionName = context.createString(event.getVersionName());
            int channelId = context.createString(event.getChannelId());
            int moduleName = context.createString(event.getModuleName());
            int extInfo = context.createString("4");
            // timeOfEvents keeps each record's handle at its list index, so the vector keeps the
            // list order.
            timeOfEvents[i] = EventRecord.create(context, eventInfo, eventValue, eventTime, networkType, 0, sessionId, appVersionCode, appVersionName, channelId, moduleName, extInfo);
        }

        int batchEventList = BatchEventList.createEventsVector(context, timeOfEvents);
        int batchEventListId = BatchEventList.create(context, batchEventList);
        context.finish(batchEventListId);
    }
}
