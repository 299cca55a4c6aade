/*
 * Picks the message cards to show for one request by running it through a chain of request
 * filters, then a chain of group filters, then filters chosen by each group's type. collectItems
 * adds the accepted rules of each group to a shared list until the static limit is reached.
 * selectItems then turns those rules into cards and hands a short result to CardCache. Every
 * filter chain and the limit are static fields shared across calls. The chains are built lazily on
 * first use. collectItems reads and lowers the limit that selectItems sets, so it must run after
 * that assignment.
 */
package org.brilaria.gete.message;

import app.card.CardCache;
import app.card.MessageCard;
import app.card.FeedRule;
import app.card.RuleGroup;
import app.card.RuleRequest;
import app.card.FilterChain;
import app.card.FilterResult;
import app.card.Filter;
import app.card.NewsFilter;
import app.card.CampaignFilter;
import app.card.FunctionFilter;
import app.card.CommonFilter;
import app.card.FunctionPostFilter;
import app.card.GroupFilter;
import app.card.RequestFilter;
import app.card.NewsQueue;
import app.card.DataType;

import java.util.ArrayList;
import java.util.List;

public class ItemSelector {
    /**
     * These chains are built once when first needed and then reused by every later call;
     * functionFilters also has its filter list swapped during collection.
     */
    public static FilterChain<RuleRequest> requestFilters;
    public static FilterChain<RuleGroup> itemFilters;
    public static FilterChain<FeedRule> functionFilters;
    public static FilterChain<FeedRule> campaignFilters;
    public static List<Filter<FeedRule>> postFilters;
    public static List<Filter<FeedRule>> functionFilterList;
    /**
     * Target number of cards for the current call, taken from the request's probability;
     * collectItems lowers it by one for each news rule it queues, so queued news uses up a slot.
     */
    public static int limit;

    /**
     * Returns an empty list when the request is null, when any request filter rejects it, or when
     * it has no group list.
     */
    public static List<MessageCard> selectItems(RuleRequest requestItem) {
        List<MessageCard> outputItems = new ArrayList<>();
        if (requestItem == null) {
            return outputItems;
        }
        if (requestFilters == null) {
            requestFilters = createRequestFilters();
        }

        // firstRejection yields null when every filter in the chain accepts; any non-null result
        // means the request is dropped.
        if (requestFilters.firstRejection(requestItem) != null) {
            return outputItems;
        }
        if (requestItem.getItems() == null) {
            return outputItems;
        }

        List<FeedRule> templateItems = new ArrayList<>();
        if (itemFilters == null) {
            itemFilters = createItemFilters();
        }
        limit = requestItem.getProbability();
        // Groups are visited in list order, so earlier groups get first claim on the limited
        // slots.
        for (int i = 0; i < requestItem.getItems().size(); i++) {
            RuleGroup item = requestItem.getItems().get(i);
            if (itemFilters.firstRejection(item) == null) {
                collectItems(requestItem.getItems().get(i), templateItems);
            }
            // Checked after each group because collectItems only stops itself at the limit within
            // one group.
            if (templateItems.size() >= limit) {
                break;
            }
        }

        // Covers a limit of zero: with limit 0 the first accepted rule is still added before
        // collectItems stops, so the size becomes 1 and subList(0, 0) leaves nothing.
        if (templateItems.size() > limit) {
            templateItems = templateItems.subList(0, limit);
        }

        for (FeedRule item : templateItems) {
            MessageCard card = MessageCard.create(item);
            // MessageCard.create can return null, and those rules are skipped, so the output may
            // end up shorter than limit even when enough rules were collected.
            if (card != null) {
                outputItems.add(card);
            }
        }

        if (outputItems.size() < limit) {
            // Passes the current limit, which may already have been lowered by queued news rules.
            CardCache.fill(outputItems, limit);
        }

        return outputItems;
    }

    public static FilterChain<RuleGroup> createItemFilters() {
        List<Filter<RuleGroup>> filterList = new ArrayList<>();
        filterList.add(new GroupFilter());

        return new FilterChain<>(filterList);
    }

    /**
     * Collects the items of a group that pass the filters of its type
     *
     * @param group group whose items are checked
     * @param templateItems receives the accepted items
     */
    public static void collectItems(RuleGroup group, List<FeedRule> templateItems) {
        // Null for any type other than campaign, function or news, in which case nothing is
        // collected and the zero-count log below still runs.
        FilterChain<FeedRule> filters = getFiltersFor(group);
        List<FeedRule> items = group.getItems();
        int showCount = 0;
        if (items != null && filters != null) {
            List<FeedRule> postFilteredItems = new ArrayList<>();
            // Works on a copy so the removals below leave the group's own list untouched.
            List<FeedRule> filteredItems = new ArrayList<>(group.getItems());

            // Drops rules already backing a cached card so they are not chosen twice; List.remove
            // removes only the first equal element.
            for (int i = 0; i < CardCache.getCards().size(); i++) {
                MessageCard card = CardCache.getCards().get(i);
                filteredItems.remove(card.getRule());
            }

            for (FeedRule item : filteredItems) {
                FilterResult status = filters.firstRejection(item);
                if (status == null) {
                    // News rules go to NewsQueue instead of the result list and take one slot from
                    // the shared limit.
                    if (DataType.DATA_TYPE_NEWS == item.getGroup().getType()) {
                        NewsQueue.getInstance().add(item);
                        limit--;
                    } else {
                        templateItems.add(item);
                    }
                    // Counts both queued news and added rules against the group's daily maximum.
                    showCount++;
                }  else {
                    // Rules rejected at any stage other than PRE_FILTER are kept for the function
                    // post-filter pass; PRE_FILTER rejections are final.
                    if (status != FilterResult.PRE_FILTER) {
                        postFilteredItems.add(item);
                    }
                }

                // Example: with getMaxDaily 2 and limit 5, the loop ends after the second accepted
                // rule.
                if (showCount >= group.getMaxDaily() || templateItems.size() >= limit) {
                    break;
                }
            }
            // The second pass runs only for function groups that are still below both the daily
            // maximum and the limit.
            if (showCount < group.getMaxDaily() &&
                    templateItems.size() < limit &&
                    group.getType() == DataType.DATA_TYPE_FUNCTION) {
                if (postFilters == null) {
                    postFilters = new ArrayList<>();
                    postFilters.add(new FunctionPostFilter());
                }
                // This replaces the filters of the shared functionFilters chain, which is why
                // getFiltersFor puts functionFilterList back on every function request.
                filters.setFilters(postFilters);
                for (FeedRule item : postFilteredItems) {
                    FilterResult status = filters.firstRejection(item);
                    if (status == null) {
                        templateItems.add(item);
                        showCount++;
                    }

                    if (showCount >= group.getMaxDaily() || templateItems.size() >= limit) {
                        break;
                    }
                }
            }
        }
        if (showCount == 0) {
            // Runs whenever the group contributed nothing, including when it had no items or no
            // filters for its type.
            MessageStats.log(group.getType().code, "2006");
        }
    }

    public static FilterChain<RuleRequest> createRequestFilters() {
        List<Filter<RuleRequest>> filterList = new ArrayList<>();
        filterList.add(new RequestFilter());

        return new FilterChain<>(filterList);
    }

    /**
     * Returns the filters used for the type of the given group, or null for other types
     *
     * @param group group whose type selects the filters
     */
    public static FilterChain<FeedRule> getFiltersFor(RuleGroup group) {
        // Campaign groups share one cached single-filter chain.
        if (group.getType() == DataType.DATA_TYPE_CAMPAIGN) {
            if (campaignFilters == null) {
                List<Filter<FeedRule>> filterList = new ArrayList<>();
                filterList.add(new CampaignFilter());
                campaignFilters = new FilterChain<>(filterList);
            }
            return campaignFilters;
        } else if (group.getType() == DataType.DATA_TYPE_FUNCTION) {
            if (functionFilterList == null) {
                functionFilterList = new ArrayList<>();
                functionFilterList.add(new CommonFilter());
                functionFilterList.add(new FunctionFilter());
            }
            if (functionFilters == null) {
                functionFilters = new FilterChain<>(functionFilterList);
            } else {
                // Restores the common and function filters that collectItems may have replaced
                // with the post filters.
                functionFilters.setFilters(functionFilterList);

            }
            return functionFilters;

        } else if (group.getType() == DataType.DATA_TYPE_NEWS) {
            // News groups get a new chain on every call; it is not cached.
            List<Filter<FeedRule>> funcFilters = new ArrayList<>();
            funcFilters.add(new CommonFilter());
            funcFilters.add(new NewsFilter());
            return new FilterChain<>(funcFilters);
        }
        return null;
    }
}
