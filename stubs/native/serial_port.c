/*
 * Stand-in for the handheld vendor's native library "serial_port" (libserial_port.so), which no
 * package serves: the JNI side of com.dortarix.serialport.SerialPort for a Linux host.
 * open() opens the path as a raw serial line at the given baud rate (a path that is no tty, such
 * as a FIFO, is used as it is) and returns its FileDescriptor; close() closes the descriptor held
 * in SerialPort.mFd; setControl() and setPower() only log, as there is no reader power to switch.
 */
#include <jni.h>
#include <fcntl.h>
#include <stdio.h>
#include <termios.h>
#include <unistd.h>

static speed_t baud_of(jint baudrate)
{
	switch (baudrate) {
	case 1200: return B1200;
	case 2400: return B2400;
	case 4800: return B4800;
	case 9600: return B9600;
	case 19200: return B19200;
	case 38400: return B38400;
	case 57600: return B57600;
	case 115200: return B115200;
	default: return B0;
	}
}

JNIEXPORT jobject JNICALL Java_com_dortarix_serialport_SerialPort_open(JNIEnv *env, jclass cls,
		jstring path, jint baudrate, jint flags)
{
	speed_t speed = baud_of(baudrate);
	if (speed == B0) {
		fprintf(stderr, "serial_port: unsupported baud rate %d\n", baudrate);
		return NULL;
	}
	const char *name = (*env)->GetStringUTFChars(env, path, NULL);
	int fd = open(name, O_RDWR | O_NOCTTY | flags);
	(*env)->ReleaseStringUTFChars(env, path, name);
	if (fd < 0) {
		perror("serial_port: open");
		return NULL;
	}
	struct termios cfg;
	if (tcgetattr(fd, &cfg) == 0) {
		cfmakeraw(&cfg);
		cfsetispeed(&cfg, speed);
		cfsetospeed(&cfg, speed);
		if (tcsetattr(fd, TCSANOW, &cfg) != 0) {
			perror("serial_port: tcsetattr");
			close(fd);
			return NULL;
		}
	}
	jclass fdClass = (*env)->FindClass(env, "java/io/FileDescriptor");
	jobject fdObject = (*env)->NewObject(env, fdClass,
			(*env)->GetMethodID(env, fdClass, "<init>", "()V"));
	(*env)->SetIntField(env, fdObject, (*env)->GetFieldID(env, fdClass, "fd", "I"), fd);
	return fdObject;
}

JNIEXPORT void JNICALL Java_com_dortarix_serialport_SerialPort_close(JNIEnv *env, jobject self)
{
	jobject fdObject = (*env)->GetObjectField(env, self, (*env)->GetFieldID(env,
			(*env)->GetObjectClass(env, self), "mFd", "Ljava/io/FileDescriptor;"));
	jfieldID fdField = (*env)->GetFieldID(env, (*env)->FindClass(env, "java/io/FileDescriptor"), "fd", "I");
	int fd = (*env)->GetIntField(env, fdObject, fdField);
	if (fd >= 0) {
		close(fd);
		(*env)->SetIntField(env, fdObject, fdField, -1);
	}
}

JNIEXPORT void JNICALL Java_com_dortarix_serialport_SerialPort_setControl(JNIEnv *env, jclass cls,
		jint ctrl_id, jint val)
{
	fprintf(stderr, "serial_port: setControl(%d, %d)\n", ctrl_id, val);
}

JNIEXPORT void JNICALL Java_com_dortarix_serialport_SerialPort_setPower(JNIEnv *env, jclass cls,
		jint powerOn)
{
	fprintf(stderr, "serial_port: setPower(%d)\n", powerOn);
}
