/*
 * Adds components to a wrapped container using BorderLayout region constants. center, north and
 * south target fixed regions, while addComponent(Component, String) passes the caller's constraint
 * through, for example BorderLayout.EAST.
 */
package com.calnovio.ajl.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

public class BorderLayoutManager extends BorderLayout implements LayoutMgr {

   Container container;

   public BorderLayoutManager(Container cont) {
      container = cont;
   }

   public void center(Component c) {
      container.add(c, CENTER);
   }

   public void north(Component c) {
      container.add(c, NORTH);
   }

   public void south(Component c) {
      container.add(c, SOUTH);
   }

   public void addComponent(String constraints, Component component) {
      container.add(component);
   }

   public void addComponent(Component component, String constraints) {
      container.add(component, constraints);
   }
}
