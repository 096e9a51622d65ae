/*
 * Defines a Binder interface with four calls and both of its ends. Stub.asInterface gives a caller
 * either the local implementation or a Proxy. The Proxy writes each call's arguments into a Parcel
 * under a numeric code. Stub.onTransact reads them back in the same order, calls the abstract
 * method and writes its int result. Both ends share DESCRIPTOR and codes 1 to 4, and each
 * argument's place in the parcel is fixed only by write order. The two sendMessage calls also
 * return the account: the remote side writes it after the result, and the Proxy copies it into the
 * caller's object.
 */
package com.laiwang.sdk.channel;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.laiwang.sdk.message.LWMessage;
import com.laiwang.sdk.openapi.IILWAPICallback;
import com.laiwang.sdk.openapi.LWAPIAccount;

/**
 * 来往 OpenAPI 远程通信接口.
 */
public interface IILWAPIChannel extends IInterface
{
	/** IILWAPIChannel Stub. */
	public static abstract class Stub extends Binder implements
			IILWAPIChannel
	{
		/** 用以访问远程服务接口的代理. */
		private static class Proxy implements IILWAPIChannel
		{
			/** 远程服务接口. */
			private IBinder remote;

			/**
			 * Instantiates a new proxy.
			 * 
			 * @param remote
			 *            the remote
			 */
			Proxy(IBinder remote)
			{
				// The binder is stored as given and never checked for null; asInterface already
				// returns null before a Proxy is built for a null binder.
				this.remote = remote;
			}
			
			/**
			 * Returns the remote binder this proxy wraps, not a local object.
			 */
			@Override
			public IBinder asBinder()
			{
				return remote;
			}

			/**
			 * 获取接口描述.
			 * 
			 * @return the interface descriptor
			 */
			public String getInterfaceDescriptor()
			{
				// The same string is written as the interface token on every call and is checked
				// by enforceInterface on the receiving side.
				return DESCRIPTOR;
			}

			/**
			 * 传递账号、回调接口、版本号与应用名.
			 * 
			 * @param account
			 *            API账号信息
			 * @param callback
			 *            OpenAPI回调接口 {@link IILWAPICallback}
			 * @param version
			 *            版本号
			 * @param appName
			 *            应用名
			 * @return 返回调用结果
			 * @throws RemoteException
			 *             远程调用异常
			 */
			@Override
			public int register(LWAPIAccount account,
					IILWAPICallback callback, int version, String appName)
					throws RemoteException
			{
				// Both parcels are recycled in finally, so they are released even when transact or
				// readException throws.
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				// Assigned only inside try, so an exception from transact or readException leaves
				// the method before the return is reached.
				int result;
				try
				{
					// This must be the first write, because onTransact calls enforceInterface
					// before it reads anything else.
					data.writeInterfaceToken(DESCRIPTOR);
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
					// The parcel order is flag, account, binder, version, appName; onTransact
					// reads in exactly this order.
					data.writeString(appName);
					// Flags 0 makes this a blocking two-way call.
					remote.transact(TRANSACTION_REGISTER, data, reply, 0);
					// Rethrows any exception the remote side wrote, before the result is read.
					reply.readException();
					// Only one int follows the exception header for register, so nothing else is
					// read from the reply.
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
			public int unregister(String me) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				int result;
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					// A null string is written as null and reaches unregister on the remote side
					// as null.
					data.writeString(me);
					remote.transact(TRANSACTION_UNREGISTER, data, reply, 0);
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
			public int sendMessage(LWAPIAccount account,
					LWMessage message, int version) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				int result;
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					// Same flag-then-parcelable layout as register; the message follows the
					// account, and onTransact reads them in that order.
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
					remote.transact(TRANSACTION_SEND_MESSAGE, data, reply, 0);
					reply.readException();
					// The reply holds the exception header, the int result, and then an account
					// flag with the account's fields, read in that order.
					result = reply.readInt();
					// 读account中的参数
					if (0 != reply.readInt())
					{
						// Reads fields the remote side wrote back into the caller's own account
						// object. The flag is nonzero only when an account was sent.
						account.readFromParcel(reply);
					}
				} finally
				{
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			/**
			 * Same layout as the LWMessage overload but under code 4, with the Bundle written by
			 * its own writeToParcel. The account write-back works in the same way.
			 */
			@Override
			public int sendMessage(LWAPIAccount account, Bundle bundle, int version) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				int result;
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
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
					remote.transact(TRANSACTION_SEND_BUNDLE, data, reply, 0);
					reply.readException();
					result = reply.readInt();
					// 读account中的参数
					if (0 != reply.readInt())
					{
						// The flag is nonzero only when a non-null account was sent, so account is
						// non-null here.
						account.readFromParcel(reply);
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
		static final int TRANSACTION_REGISTER = 1;

		/**
		 * Codes 1 to 4 must stay identical on both sides of the channel, or calls reach the wrong
		 * method.
		 */
		static final int TRANSACTION_UNREGISTER = 2;

		static final int TRANSACTION_SEND_MESSAGE = 3;

		/**
		 * Code 4 is the Bundle overload of sendMessage; both overloads share a Java name, so only
		 * the code tells them apart on the wire.
		 */
		static final int TRANSACTION_SEND_BUNDLE = 4;
		/** 接口描述. */
		private static final String DESCRIPTOR = "com.laiwang.sdk.channel.IILWAPIChannel";

		/** Instantiates a new stub. */
		public Stub()
		{
			// Registers this object under the descriptor, so queryLocalInterface finds it in the
			// same process.
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an IILWAPIChannel interface, generating a
		 * proxy if needed.
		 * 
		 * @param obj
		 *            IBinder对象
		 * @return the channel interface
		 */
		public static IILWAPIChannel asInterface(IBinder obj)
		{
			if (obj == null)
			{
				return null;
			}
			// In the same process, the local stub is returned and no parceling happens. Otherwise
			// a proxy is built.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// The instanceof check protects against a different interface being attached under the
			// same descriptor string.
			if (((iin != null) && (iin instanceof IILWAPIChannel)))
			{
				return ((IILWAPIChannel) iin);
			}
			// A binder from another process, or one whose queryLocalInterface returns null, is
			// always wrapped in a new Proxy.
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder()
		{
			// On the stub side the object is its own binder, so asBinder on a local instance
			// returns this.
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
			// INTERFACE_TRANSACTION is the Binder code used to ask an object for its descriptor;
			// it carries no interface token, so none is enforced.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				break;
			case TRANSACTION_REGISTER:
			{
				// Throws SecurityException if the caller's interface token does not match the
				// descriptor.
				data.enforceInterface(DESCRIPTOR);
				LWAPIAccount account;
				if (data.readInt() != 0)
				{
					account = LWAPIAccount.CREATOR.createFromParcel(data);
				} else
				{
					account = null;
				}
				// A null binder becomes a null callback here. A local IILWAPICallback stub comes
				// back as the same object, not as a copy.
				IILWAPICallback callback = IILWAPICallback.Stub.asInterface(data
						.readStrongBinder());
				int version = data.readInt();
				String appName = data.readString();
				int registerResult = register(account, callback,
						version, appName);
				// writeNoException must come before the result, because the Proxy calls
				// readException before readInt.
				reply.writeNoException();
				reply.writeInt(registerResult);
			}
			break;
			case TRANSACTION_UNREGISTER:
			{
				data.enforceInterface(DESCRIPTOR);
				String me = data.readString();
				int unregRet = unregister(me);
				reply.writeNoException();
				reply.writeInt(unregRet);
			}
			break;
			case TRANSACTION_SEND_MESSAGE:
			{
				data.enforceInterface(DESCRIPTOR);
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
				int sendRet = sendMessage(account, message, version);
				reply.writeNoException();
				// The result goes first and the account flag second, mirroring the reads in the
				// Proxy; swapping them would read the flag as the result.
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
			case TRANSACTION_SEND_BUNDLE:
			{
				data.enforceInterface(DESCRIPTOR);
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
				int sendRet = sendMessage(account, bundle, version);
				reply.writeNoException();
				reply.writeInt(sendRet);
				// 写account中的参数
				if (account != null)
				{
					reply.writeInt(1);
					// As in the LWMessage case, the account is written after the call, so the
					// Proxy sees any fields the implementation changed.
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
			// Stays true for every known code; only unknown codes take their value from Binder.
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
	public int register(LWAPIAccount account, IILWAPICallback callback,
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
	public int unregister(String me) throws RemoteException;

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
	public int sendMessage(LWAPIAccount account, LWMessage message,
			int version) throws RemoteException;

	/**
	 * Overloaded on the second parameter's type, so a caller passing a bare null there must cast
	 * it, or the call is ambiguous and does not compile.
	 */
	public int sendMessage(LWAPIAccount account, Bundle bundle, int version) throws RemoteException;
}
