/*
 * Parses JSON commands from the teacher side into CommandBean and re-posts each one on the default
 * EventBus as a CommandEvent, carrying the bean and an Android Message whose what code is mapped
 * from the command type. Type 0 becomes code 4, type 2 code 5, type 4 code 0, type 7 code 1, type
 * 8 code 2, type 10 code 6, type 11 code 7 and type 12 code 8; any other type is dropped. Type 4
 * is throttled through the static canHandle flag: after one is posted, further type 4 commands are
 * ignored until a command of another type arrives and sets the flag again.
 */
package com.ralvitec.evaluation.babypad.helper;

import android.os.Message;
import android.util.Log;

import com.ralvitec.evaluation.bean.babypadBean.CommandBean;
import com.ralvitec.evaluation.bean.babypadBean.CommandEvent;
import com.google.gson.JsonSyntaxException;

import de.greenrobot.event.EventBus;

/**
 * Desc 命令处理类
 */

public class CommandHandler {

    /**
     * Shared by all callers; cleared when a type 4 command is posted and set again by any other
     * type.
     */
    static boolean canHandle = true;
    static long lastCommandTime = 0;

    //处理教师端传过来的消息，按命令类型通过EventBus分发
    public static void dispatchCommand(String json) {
        Log.d("PadTrace", "HandleCommandUtils: 接收到教师端的消息：" + json);
        Log.d("CommandTrace", "HandleCommandUtils: ok******接收到教师端的消息：" + json);
        // Parse errors and any runtime error, such as a null bean, are printed and the command is
        // dropped without posting.
        try {
            //将json字符串转换成 CommandBean对象
            CommandBean command = GsonHolder.gson.fromJson(json, CommandBean.class);

            //收到其他类型的命令后，类型4的命令可以再次处理
            if (command.type != 4) {
                // Any non-4 type sets the flag again before dispatch, e.g. types 4, 4, 7, 4 post
                // codes 0, 1 and 0, and the second 4 is skipped.
                canHandle = true;

            }

            // The what code differs from the command type, so subscribers must switch on the code,
            // not on the type.
            switch (command.type) {
                case 0:
                    postMessage4(command);
                    break;
                case 2:
                    postMessage5(command);
                    break;
                case 4:
                    postMessageOnce0(command);
                    break;
                case 7:
                    postMessage1(command);
                    break;
                case 8:
                    postMessage2(command);
                    break;
                case 10:
                    postMessage6(command);
                    break;
                case 11:
                    postMessage7(command);
                    break;
                case 12:
                    postMessage8(command);
                    break;
                default:
                    break;
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void postMessage8(CommandBean command) {
        //通过EventBus发送命令事件
        CommandEvent event = new CommandEvent();
        // Only what is set on the message; it travels inside the event rather than through a
        // Handler.
        Message message = new Message();
        message.what = 8;
        event.setMsg(message);
        event.setCommandBean(command);
        EventBus.getDefault().post(event);
    }

    private static void postMessage7(CommandBean command) {
        //通过EventBus发送命令事件
        CommandEvent event = new CommandEvent();
        Message message = new Message();
        message.what = 7;
        event.setMsg(message);
        event.setCommandBean(command);
        EventBus.getDefault().post(event);
    }

    private static void postMessage6(CommandBean command) {
        //通过EventBus发送命令事件
        CommandEvent event = new CommandEvent();
        Message message = new Message();
        message.what = 6;
        event.setMsg(message);
        event.setCommandBean(command);
        EventBus.getDefault().post(event);
    }

    private static void postMessage5(CommandBean command) {
        //通过EventBus发送命令事件
        CommandEvent event = new CommandEvent();
        Message message = new Message();
        message.what = 5;
        event.setMsg(message);
        event.setCommandBean(command);
        EventBus.getDefault().post(event);
    }

    private static void postMessage4(CommandBean command) {
        //通过EventBus发送命令事件
        CommandEvent event = new CommandEvent();
        Message message = new Message();
        message.what = 4;
        event.setMsg(message);
        event.setCommandBean(command);
        Log.d("PadTrace", "msg.what==" + event.getMsg().what);
        EventBus.getDefault().post(event);
    }

    //连续收到的类型4命令只发送一次
    private static synchronized void postMessageOnce0(CommandBean command) {
        // Synchronized so two threads cannot both see canHandle true and post the same type 4
        // command twice.
        if (canHandle) {
            canHandle = false;
            CommandEvent event = new CommandEvent();
            Message message = new Message();
            message.what = 0;
            event.setMsg(message);
            event.setCommandBean(command);
            EventBus.getDefault().post(event);
        }
    }

    private static void postMessage2(CommandBean command) {
        //通过EventBus发送命令事件
        CommandEvent event = new CommandEvent();
        Message message = new Message();
        message.what = 2;
        event.setMsg(message);
        event.setCommandBean(command);
        EventBus.getDefault().post(event);
    }

    private static void postMessage1(CommandBean command) {
        //通过EventBus发送命令事件
        CommandEvent event = new CommandEvent();
        Message message = new Message();
        message.what = 1;
        event.setMsg(message);
        event.setCommandBean(command);
        EventBus.getDefault().post(event);
    }
}
