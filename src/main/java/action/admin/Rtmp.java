package action.admin;

import com.flazr.rtmp.server.RtmpServer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * RTMP
 */
public class Rtmp extends KeyValue {
	private static final long serialVersionUID = 1L;
	
	public String execute() {
		// 建立Socket对象
		Socket socket = new Socket();
		try {
			// RTMP服务Ip
			String ip = "127.0.0.1";
			// RTMP服务端口
			Integer port = 1934;
			// 超时(毫秒)
			Integer timeOutConnect = 2000;
			// 超时(毫秒)
			Integer timeOutRead = 3000;
			// Connecting waits up to 2 s, and later reads block at most 3 s, so a silent server
			// cannot hang the request.
			socket.connect(new InetSocketAddress(ip, port), timeOutConnect);
			// 设置无延迟
			socket.setTcpNoDelay(true);
			// socket设置超时
			socket.setSoTimeout(timeOutRead);
			// 获取输出流
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			// 获取输入流
			DataInputStream in = new DataInputStream(socket.getInputStream());
			// 数据发送
			out.write("close".getBytes("utf-8"));
			out.flush();
			// 接收返回值
			int n = 0;
			String reply = "";
			try {
				// Reads until a zero byte or end of stream. A read timeout also ends the loop
				// silently, so success is reported once the command is sent.
				while ((n = in.read()) > 0) {
					reply += ((char) n);
					reply = reply.toLowerCase();
				}
			} catch (Exception e) {
			}
			in.close();
			socket.close();
			addLog("RTMP", "关闭", true);
			return alertReturn("关闭成功！", "-1");
		}catch (Exception e) {
			// Reached when the connect or write fails, for example when nothing is listening on
			// the port.
			try {
				socket.close();
			} catch (IOException e1) {
			}
		 return alertReturn("暂时无法关闭服务，请重试！", "-1");
		}
	}

	public String start() {
		try {
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						RtmpServer.main(null);
						System.out.println("RTMP Server is start success !");
					} catch (Exception e) {
						System.out.println("RTMP Server is start error !");
						e.printStackTrace();
						System.out.println("RTMP Server is start error !");
					}
				}
			});
			// Success is reported as soon as the thread starts. Errors inside RtmpServer.main only
			// reach standard output.
			thread.start();
			addLog("RTMP", "开启", true);
			return alertReturn("开启成功！", "-1");
		} catch (Exception e) {
			System.out.println("Start RTMP Thread Error!");
			e.printStackTrace();
			System.out.println("Start RTMP Thread Error!");
		}
		return alertReturn("开启失败！", "-1");
	}
}
