package oracle.sysman.assistants.util;

import java.text.MessageFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/** Test message handler: records each message and answers with the queued buttons, else the default one. */
public class AnsweringHandler implements MessageHandler
{
  /** The messages shown, in order. */
  public final List<String> messages = new ArrayList<String>();
  /** The buttons to answer with, first one first. */
  public final Deque<Integer> answers = new ArrayDeque<Integer>();

  /** @param answers the buttons to answer with, in order */
  public AnsweringHandler(Integer... answers)
  {
    // List.of rejects null elements, so a null answer throws NullPointerException here.
    this.answers.addAll(List.of(answers));
  }

  public int showMessage(String msg, int msgType, int buttonSet, int defaultButton)
  {
    messages.add(msg);
    // Queued answers are used first, then always defaultButton. msgType and buttonSet are ignored.
    return answers.isEmpty() ? defaultButton : answers.poll();
  }

  /** The messages shown so far, one a line; then forgets them. */
  public String take()
  {
    // Returns "" when nothing was shown.
    String all = String.join("\n", messages);
    messages.clear();
    return all;
  }

  /** The text of the message key of UtilResource, formatted with the arguments if there are any. */
  public static String text(String key, Object... args)
  {
    String s = UtilResource.getUtilResource().getMessageResource().getString(key);
    // Without arguments the raw text is returned, so quotes and braces are not processed by
    // MessageFormat.
    return args.length == 0 ? s : MessageFormat.format(s, args);
  }
}
