package com.selrovel.sdk.a;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.selrovel.sdk.message.LWMessage;
import com.selrovel.sdk.openapi.LWAPIAccount;

/**
 * 来往 OpenAPI 远程通信接口.
 */
public interface a_2 extends IInterface
{
	/** IILWAPIChannel Stub. */
	public static abstract class a_3 extends Binder implements
			a_2
	{
		/** 用以访问远程服务接口的代理. */
		private static class a_4 implements a_2
		{
			/** 远程服务接口. */
			private IBinder a;

			/**
			 * Instantiates a new proxy.
			 * 
			 * @param remote
			 *            the remote
			 */
			a_4(IBinder remote)
			{
				a = remote;
			}
			
			/**
			 * Returns the remote binder this proxy wraps, not a local object.
			 */
			@Override
			public IBinder asBinder()
			{
				return a;
			}

			/**
			 * 获取接口描述.
			 * 
			 * @return the interface descriptor
			 */
			public String a()
			{
				return "com.selrovel.sdk.channel.IILWAPIChannel";
			}

			/**
			 * 传递账号、回调接口、版本号与应用名.
			 * 
			 * @param account
			 *            API账号信息
			 * @param callback
			 *            OpenAPI回调接口 {@link com.selrovel.sdk.openapi.a_2}
			 * @param version
			 *            版本号
			 * @param appName
			 *            应用名
			 * @return 返回调用结果
			 * @throws RemoteException
			 *             远程调用异常
			 */
			@Override
			public int a(LWAPIAccount account,
					com.selrovel.sdk.openapi.a_2 callback, int version, String appName)
					throws RemoteException
			{
				// Both parcels are recycled in finally, so they are released even when transact or
				// readException throws.
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				int result;
				try
				{
					data.writeInterfaceToken("com.selrovel.sdk.channel.IILWAPIChannel");
					// A leading 1 or 0 marks whether a parcelable follows. onTransact reads the
					// same flag in the same position, so write order must match read order
					// exactly.
					if (account != null)
					{
						data.writeInt(1);
						account.writeToParcel(data, 0);
					} else
					{
						data.writeInt(0);
					}
					// A null callback is sent as a null binder. The stub converts it back to a
					// null callback.
					data.writeStrongBinder((callback != null) ? callback
							.asBinder() : null);
					data.writeInt(version);
					data.writeString(appName);
					// Transaction code 1 must equal constant a in the stub. Flags 0 makes this a
					// blocking two-way call.
					a.transact(1, data, reply, 0);
					// Rethrows any exception the remote side wrote, before the result is read.
					reply.readException();
					result = reply.readInt();
				} finally
				{
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			/**
			 * 传递一个字符串参数.
			 * 
			 * @param me
			 *            字符串参数
			 * @return 返回调用结果
			 * @throws RemoteException
			 *             远程调用异常
			 */
			@Override
			public int a(String me) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				int result;
				try
				{
					data.writeInterfaceToken("com.selrovel.sdk.channel.IILWAPIChannel");
					data.writeString(me);
					a.transact(2, data, reply, 0);
					reply.readException();
					result = reply.readInt();
				} finally
				{
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			/**
			 * 发送消息.
			 * 
			 * @param account
			 *            API账号信息
			 * @param message
			 *            消息实体 {@link LWMessage}
			 * @param version
			 *            版本号
			 * @return 返回调用结果
			 * @throws RemoteException
			 *             远程调用异常
			 */
			@Override
			public int a(LWAPIAccount account,
					LWMessage message, int version) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				int result;
				try
				{
					data.writeInterfaceToken("com.selrovel.sdk.channel.IILWAPIChannel");
					if (account != null)
					{
						data.writeInt(1);
						account.writeToParcel(data, 0);
					} else
					{
						data.writeInt(0);
					}
					if (message != null)
					{
						data.writeInt(1);
						message.writeToParcel(data, 0);
					} else
					{
						data.writeInt(0);
					}
					data.writeInt(version);
					a.transact(3, data, reply, 0);
					reply.readException();
					result = reply.readInt();
					// 读account中的参数
					if (0 != reply.readInt())
					{
						// Reads fields the remote side wrote back into the caller's own account
						// object. The flag is nonzero only when an account was sent.
						account.a(reply);
					}
				} finally
				{
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			@Override
			public int a(LWAPIAccount account, Bundle bundle, int version) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				int result;
				try
				{
					data.writeInterfaceToken("com.selrovel.sdk.channel.IILWAPIChannel");
					if (account != null)
					{
						data.writeInt(1);
						account.writeToParcel(data, 0);
					} else
					{
						data.writeInt(0);
					}
					if (bundle != null)
					{
						data.writeInt(1);
						bundle.writeToParcel(data, 0);
					} else
					{
						data.writeInt(0);
					}
					data.writeInt(version);
					a.transact(4, data, reply, 0);
					reply.readException();
					result = reply.readInt();
					// 读account中的参数
					if (0 != reply.readInt())
					{
						account.a(reply);
					}
				} finally
				{
					reply.recycle();
					data.recycle();
				}
				return result;
			}
		}

		// 方法ID
		static final int a = 1;

		/**
		 * Codes 1 to 4 must stay identical on both sides of the channel, or calls reach the wrong
		 * method.
		 */
		static final int b = 2;

		static final int c = 3;

		static final int d = 4;
		/** 接口描述. */
		private static final String e = "com.selrovel.sdk.channel.IILWAPIChannel";

		/** Instantiates a new stub. */
		public a_3()
		{
			// Registers this object under the descriptor, so queryLocalInterface finds it in the
			// same process.
			attachInterface(this, e);
		}

		/**
		 * Cast an IBinder object into an IILWAPIChannel interface, generating a
		 * proxy if needed.
		 * 
		 * @param obj
		 *            IBinder对象
		 * @return the channel interface
		 */
		public static a_2 a(IBinder obj)
		{
			if (obj == null)
			{
				return null;
			}
			// In the same process, the local stub is returned and no parceling happens. Otherwise
			// a proxy is built.
			IInterface iin = obj.queryLocalInterface(e);
			if (((iin != null) && (iin instanceof a_2)))
			{
				return ((a_2) iin);
			}
			return new a_4(obj);
		}

		@Override
		public IBinder asBinder()
		{
			return this;
		}

		/**
		 * Handle the received transact data.
		 * 
		 * @param code
		 *            接收到的事务代码
		 * @param data
		 *            请求数据
		 * @param reply
		 *            反馈数据
		 * @param flags
		 *            标记信息
		 * @return true, if successful
		 * @throws RemoteException
		 *             the remote exception
		 */
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException
		{
			boolean result = true;
			switch (code)
			{
			case INTERFACE_TRANSACTION:
				reply.writeString(e);
				break;
			case a:
			{
				// Throws SecurityException if the caller's interface token does not match the
				// descriptor.
				data.enforceInterface(e);
				LWAPIAccount account;
				if (data.readInt() != 0)
				{
					account = LWAPIAccount.CREATOR.createFromParcel(data);
				} else
				{
					account = null;
				}
				com.selrovel.sdk.openapi.a_2 callback = com.selrovel.sdk.openapi.a_2.a_3.a(data
						.readStrongBinder());
				int version = data.readInt();
				String appName = data.readString();
				int registerResult = a(account, callback,
						version, appName);
				reply.writeNoException();
				reply.writeInt(registerResult);
			}
			break;
			case b:
			{
				data.enforceInterface(e);
				String me = data.readString();
				int unregRet = a(me);
				reply.writeNoException();
				reply.writeInt(unregRet);
			}
			break;
			case c:
			{
				data.enforceInterface(e);
				LWAPIAccount account;
				if (data.readInt() != 0)
				{
					account = LWAPIAccount.CREATOR.createFromParcel(data);
				} else
				{
					account = null;
				}
				LWMessage message;
				if (data.readInt() != 0)
				{
					message = LWMessage.CREATOR.createFromParcel(data);
				} else
				{
					message = null;
				}
				int version = data.readInt();
				int sendRet = a(account, message, version);
				reply.writeNoException();
				reply.writeInt(sendRet);
				// 写account中的参数
				if (account != null)
				{
					reply.writeInt(1);
					// Flag 1 marks a write-return value. The proxy reads it back into the caller's
					// account.
					account.writeToParcel(reply, 1);
				} else
				{
					reply.writeInt(0);
				}
			}

			break;
			case d:
			{
				data.enforceInterface(e);
				LWAPIAccount account;
				if (data.readInt() != 0)
				{
					account = LWAPIAccount.CREATOR.createFromParcel(data);
				} else
				{
					account = null;
				}
				Bundle bundle;
				if (data.readInt() != 0)
				{
					bundle = Bundle.CREATOR.createFromParcel(data);
				} else
				{
					bundle = null;
				}
				int version = data.readInt();
				int sendRet = a(account, bundle, version);
				reply.writeNoException();
				reply.writeInt(sendRet);
				// 写account中的参数
				if (account != null)
				{
					reply.writeInt(1);
					account.writeToParcel(reply, 1);
				} else
				{
					reply.writeInt(0);
				}
			}

			break;
			default:
			{
				// Unknown codes fall through to Binder's default handling.
				result = super.onTransact(code, data, reply, flags);
			}
			}
			return result;
		}

	}

	/**
	 * 传递账号、回调接口、版本号与应用名.
	 * 
	 * @param account
	 *            API账号信息
	 * @param callback
	 *            OpenAPI回调接口
	 * @param version
	 *            版本号
	 * @param appName
	 *            应用名
	 * @return 返回调用结果
	 * @throws RemoteException
	 *             远程调用异常
	 */
	public int a(LWAPIAccount account, com.selrovel.sdk.openapi.a_2 callback,
			int version, String appName) throws RemoteException;

	/**
	 * 传递一个字符串参数.
	 * 
	 * @param me
	 *            字符串参数
	 * @return 返回调用结果
	 * @throws RemoteException
	 *             远程调用异常
	 */
	public int a(String me) throws RemoteException;

	/**
	 * 发送消息.
	 * 
	 * @param account
	 *            API账号信息
	 * @param message
	 *            消息实体
	 * @param version
	 *            版本号
	 * @return 返回调用结果
	 * @throws RemoteException
	 *             远程调用异常
	 */
	public int a(LWAPIAccount account, LWMessage message,
			int version) throws RemoteException;

	public int a(LWAPIAccount account, Bundle bundle, int version) throws RemoteException;
}
