package com.bravitec;

import java.util.Collections;
import java.util.List;

// The shayari cards of SMSList over all shayaris, in random order.
public class ViewRandom extends SMSList {

    @Override
    List<Shayari> getShayaris() {
        // Shuffled in place, so each build of the screen gets a new order.
        List<Shayari> list = dbsource.getAllShayaris();
        Collections.shuffle(list);
        return list;
    }
}
