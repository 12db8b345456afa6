package com.cs.bd.luckydog.core.activity.slot;

/** What the slot popup was opened with. */
public interface ISloStrategyEvent {

    SlotPossibility getSlotPossibility();
}
