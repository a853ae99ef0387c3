/*
 * Flat list model for a sectioned grid. items interleaves AlbumSection headers with the media and
 * MoreEntry cells that follow each header, and sectionsById finds a header by album id. insertItem
 * and removeItem edit that list in place and report each insertion, removal or change to
 * registered SectionChangeListeners, one step at a time, so an adapter can mirror the steps in the
 * same order. Each section fills up to columns cells after its header, and an overflowing section
 * ends in a MoreEntry. addSection and addAll only append and notify no one, which suits the
 * initial fill.
 */
package picture.image.photo.gallery.folder.models;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SectionedMediaList implements MediaListModel{
    /**
     * getItems returns this same live list, so any change a caller makes skips the observers.
     */
    private List<ListEntry> items;
    private Map<Long, AlbumSection> sectionsById;
    private ArrayList<SectionChangeListener> observers;
    /**
     * Grid cells per row, which is also the number of cells a section takes after its header.
     */
    private int columns;

    public SectionedMediaList(int columns) {
        items = new ArrayList<ListEntry>();
        sectionsById = new HashMap<Long, AlbumSection>();
        this.columns = columns;
    }

    public int getCount() {
        return items.size();
    }

    public ListEntry getItem(int position) {
        return items.get(position);
    }

    /**
     * Accepts only AlbumSection entries; anything else is ignored.
     */
    public void addSection(ListEntry listEntry) {
        if (listEntry instanceof AlbumSection) {
            items.add(listEntry);
            AlbumSection albumSection = (AlbumSection) listEntry;
            sectionsById.put(albumSection.getAlbumId(), albumSection);
        }
    }

    public void addAll(Collection<MediaItem> addedItems) {
        // Appends after the last entry without linking the items to sections; callers must keep
        // each header followed by its items.
        items.addAll(addedItems);
    }

    public void removeItems(List<MediaItem> removedItems, long removeAlbumId) {
        // Each item goes through removeItem, so observers receive every step of every removal.
        for (MediaItem item : removedItems) {
            removeItem(item);
        }
    }

    public void registerObserver(SectionChangeListener observer) {
        // Created lazily; the notify helpers skip notification while it is still null.
        if (observers == null) {
            observers = new ArrayList<SectionChangeListener>();
        }
        observers.add(observer);
    }

    public AlbumSection getSectionById(long id) {
        return sectionsById.get(id);
    }

    public List<ListEntry> getItems() {
        return items;
    }

    private void notifyInserted(int position) {
        if (observers != null) {
            for (SectionChangeListener observer : observers) {
                observer.onInserted(position);
            }
        }
    }

    private void notifyRemoved(int position) {
        if (observers != null) {
            for (SectionChangeListener observer : observers) {
                observer.onRemoved(position);
            }
        }
    }

    private void notifyChanged(int position) {
        if (observers != null) {
            for (SectionChangeListener observer : observers) {
                observer.onChanged(position);
            }
        }
    }

    // Inserts the item right after its section header; a section shows at most
    // `columns` cells, the last of which turns into a "more" entry when it overflows
    public void insertItem(ListEntry listEntry) {
        // Non-media entries are ignored.
        if (listEntry.getItemType() == ListEntry.TYPE_MEDIA) {
            MediaItem mediaItem = (MediaItem) listEntry;
            AlbumSection section = sectionsById.get(mediaItem.getAlbumId());
            if (section != null) {
                int index = items.indexOf(section);
                // The new item always goes right after the header, because the section's stored
                // count is checked before addItem adds it.
                items.add(index + 1, listEntry);
                notifyInserted(index + 1);
                // Position of the section's last cell. Example with columns 4, header at 0 and the
                // section holding exactly 4 items: [H,a,b,c,d] becomes [H,new,a,b,c,d]. c and d
                // are removed at index 4, and a MoreEntry goes in there, giving [H,new,a,b,More].
                int compatCount = index + columns;
                // The section already ends in a MoreEntry, so only the item pushed onto it is
                // dropped. The MoreEntry is then reported as changed because its hidden count
                // grew.
                if (section.getCount() > columns) {
                    items.remove(compatCount);
                    notifyRemoved(compatCount);
                    section.addItem(mediaItem);
                    notifyChanged(compatCount);
                } else if (section.getCount() == columns) {
                    items.remove(compatCount);
                    notifyRemoved(compatCount);
                    items.remove(compatCount);
                    notifyRemoved(compatCount);
                    section.addItem(mediaItem);
                    MoreEntry moreCell = section.getMoreEntry();
                    items.add(compatCount, moreCell);
                    notifyInserted(compatCount);
                } else {
                    section.addItem(mediaItem);
                }
            } else {
                // An unknown album gets a new header at the top of the list, with the item
                // directly below it.
                AlbumSection newSection = new AlbumSection(mediaItem.getAlbumId(),
                        mediaItem.getAlbumName());
                sectionsById.put(newSection.getAlbumId(), newSection);
                items.add(0, newSection);
                notifyInserted(0);
                newSection.addItem(mediaItem);
                items.add(1, mediaItem);
                notifyInserted(1);
            }
        }
    }

    // Removes the item and refills the section's preview cells from the remaining items
    public void removeItem(ListEntry listEntry) {
        if (listEntry.getItemType() == ListEntry.TYPE_MEDIA) {
            MediaItem mediaItem = (MediaItem) listEntry;
            // The item's album must have a section; there is no null check.
            AlbumSection section = sectionsById.get(mediaItem.getAlbumId());
            int sectionPosition = items.indexOf(section);
            mediaItem = section.removeItem(mediaItem);
            // The section returns its own stored instance, the object that sits in items. A
            // position of -1 means the item was hidden behind the MoreEntry.
            int position = items.indexOf(mediaItem);
            if (position != -1) {
                items.remove(mediaItem);
                notifyRemoved(position);
            }
            if (section.getCount() == 0) {
                sectionsById.remove(section.getAlbumId());
                // sectionPosition is still valid here because the removed item came after its
                // header.
                items.remove(sectionPosition);
                notifyRemoved(sectionPosition);
            } else if (section.getCount() < columns) {
                // All remaining items now fit, so a MoreEntry right after them, if any, is
                // dropped.
                int compatCount = section.getCount() + sectionPosition + 1;
                Object object = compatCount < items.size() ? items.get(compatCount) : null;
                if (object instanceof MoreEntry) {
                    items.remove(compatCount);
                    notifyRemoved(compatCount);
                }
            } else if (section.getCount() == columns) {
                int compatCount;
                // The section shrank to exactly columns items, so the more cell becomes a real
                // item. Example with columns 4: [H,a,b,c,More] minus b gives [H,a,c,More]. d is
                // inserted at 3, the MoreEntry at 4 is removed, and e is inserted at 4, giving
                // [H,a,c,d,e].
                MediaItem replaceItem = section.getItemAt(columns - 2);
                if (replaceItem != null && position != -1) {
                    compatCount = columns - 1 + sectionPosition;
                    items.add(compatCount, replaceItem);
                    notifyInserted(compatCount);
                }
                compatCount = columns + sectionPosition;
                Object object1 = items.get(compatCount);
                if (object1 instanceof MoreEntry) {
                    items.remove(compatCount);
                    notifyRemoved(compatCount);
                }
                replaceItem = section.getItemAt(columns - 1);
                items.add(compatCount, replaceItem);
                notifyInserted(compatCount);
            } else {
                if (position != -1) {
                    // The section still overflows. A removed visible item is refilled from index
                    // columns - 2, and the MoreEntry is reported as changed because its hidden
                    // count dropped.
                    MediaItem replaceItem = section.getItemAt(columns - 2);
                    if (replaceItem != null) {
                        int compatCount = sectionPosition + columns - 1;
                        items.add(compatCount, replaceItem);
                        notifyInserted(compatCount);
                    }
                }
                notifyChanged(columns + sectionPosition);
            }
        }
    }
}
