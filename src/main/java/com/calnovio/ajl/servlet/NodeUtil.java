package com.calnovio.ajl.servlet;

import org.apache.commons.lang.StringUtils;

public class NodeUtil {
  
  //segment the path into tokens
  //use the tokens to walk the tree
  public static Node closestNodeFromPath(Node root, String path){
    // Splits on "/" and walks one child per token, returning the deepest node matched; a null path
    // throws. With no child "x", "a//b/x" returns node b.
    String[] tokens = path.split("/");
    
    Node currentNode = root;

    Node nextNode = null;

    for (int i = 0; i < tokens.length; i++){

      String token = tokens[i];

      // Leading, trailing and doubled slashes give empty tokens, which are skipped.
      if (StringUtils.isEmpty(token)){
        
        continue;
      }

      nextNode = currentNode.get(tokens[i]);

      // Stops at the first missing child, so currentNode stays at the last match.
      if (nextNode == null){
        nextNode = currentNode;
        break;
      }

      currentNode = nextNode;

    }

    return currentNode;
  }

  public static void expand(Node node){

    NodeState state = node.getNodeState();

    // "1" marks an open node in the tree's state
    node.state = "1";

    System.out.println("after expand node " + state.getState());

  }

}
