/*
 * Holds a batch of analytics events plus an optional Bundle of extras, and splits them into upload
 * groups. getGroups builds the groups on its first call and caches them: one AppEventsUploadTask
 * per module name, then one BundleStateTask when extras are present. The constructor sets the
 * priority from which inputs are present. hasExtendedParameters asks UploadCheck about each
 * group's module when the option flag is on.
 */
package app.home;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.alex.analytics.AnalyticsOption;
import org.alex.analytics.biz.core.domain.AppEvent;

public class EventBatch implements EventBatchContract {
    private final List<AppEvent> events;
    private Bundle extras;
    private String name;
    private int type;
    private ArrayList<EventGroup> groups;
    private byte priority = 0;

    public EventBatch(List<AppEvent> events, Bundle extras, String name, int type) {
        this.events = events;
        this.extras = extras;
        this.name = name;
        this.type = type;

        boolean hasEvent = (this.events != null && !this.events.isEmpty());
        boolean hasExtra = (this.extras != null && !this.extras.isEmpty());
        // Priority stays 0 when there are neither events nor extras. It is 1 when there is at
        // least one event and 2 when there are extras only. For example, an empty event list with
        // a non-empty Bundle gives 2.
        if (hasEvent || hasExtra) {
            this.priority = (byte) (hasEvent ? 1 : 2);
        }
    }

    @Override
    public void release() {

    }

    @Override
    public boolean hasExtendedParameters() {
        boolean retValue = false;
        List<EventGroup> groupList = getGroups();
        int count = groupList.size();
        // With the option off, the result is false whatever the groups are. With it on, any one
        // group whose module needs extended parameters makes the result true, though the loop
        // still visits every group. Calling getGroups above also builds the cache if it was empty.
        if (AnalyticsOption.ENABLE_UPLOAD_EXTENDED_BASIC_PARAMETERS.isEnabled()) {
            for (int i = 0; i < count; ++i) {
                retValue |= UploadCheck.needsExtendedParameters(groupList.get(i).getModuleName());
            }
        }
        return retValue;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public int getType() {
        return this.type;
    }

    @Override
    public byte getPriority() {
        return this.priority;
    }

    @Override
    public List<EventGroup> getGroups() {
        // The cache is filled only once, so later changes to the events list or the extras do not
        // reach groups that are already built.
        if (this.groups == null) {
            this.groups = new ArrayList<>();

            if (this.events == null || this.events.isEmpty()) {
                // empty -> ignore
            } else {
                // Events are bucketed by module name and keep their list order within each bucket,
                // but HashMap iteration gives the groups no fixed order. A null module name is a
                // valid HashMap key and forms its own group.
                HashMap<String, List<AppEvent>> hashMap = new HashMap<>();
                for (AppEvent event: this.events) {
                    String moduleName = event.getModuleName();

                    List<AppEvent> group = hashMap.get(moduleName);
                    if (group == null) {
                        group = new ArrayList<>();

                        hashMap.put(moduleName, group);
                    }

                    group.add(event);
                }
                for (Map.Entry<String, List<AppEvent>> entry: hashMap.entrySet()) {
                    this.groups.add(new AppEventsUploadTask(entry.getKey(), entry.getValue()));
                }
            }

            // The extras group, when there is one, is always added after all module groups.
            if (this.extras != null && !this.extras.isEmpty()) {
                this.groups.add(new BundleStateTask(this.extras));
            }
        }

        return this.groups;
    }

}
